package ca.on.cupe.cupeontariomembers;

import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;

/**
 * Receives Parse push events. Only the open event is overridden, so every other event keeps the
 * parent's handling.
 */
public class NotificationBroadcastReceiver extends ParsePushBroadcastReceiver {

    private static final String TAG = "NotificationBroadcastReceiver";

    /*
     * Override the parent's push opened event (when the user taps on the notification in their drawer).
     * Only logs the event; the parent's handling is not invoked.
     */
    @Override
    protected void onPushOpen(Context context, Intent intent) {
        Log.d(TAG, "Notification opened");
    }
}
