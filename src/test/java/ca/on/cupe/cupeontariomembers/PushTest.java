/*
 * Broadcasts push intents in the form the push library delivers and checks the app's receiver. An
 * opened notification is only logged, while a received one is posted with the payload's alert as
 * text and title as title.
 */
package ca.on.cupe.cupeontariomembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestCase {

    private static void push(Application app, String action) throws Exception {
        // Restricting the broadcast to this package routes it to the app's own receiver, with the
        // JSON payload under the library's push data key.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA, "{\"alert\":\"Strike vote tonight\",\"title\":\"CUPE Ontario\"}"));
        waitFor(() -> true);
    }

    @Test
    public void anOpenedNotificationIsLoggedAndAReceivedOneShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        push(app, ParsePushBroadcastReceiver.ACTION_PUSH_OPEN);
        assertTrue(logged("NotificationBroadcastReceiver", "Notification opened"));
        // The parent would have opened the app.
        assertNull(shadowOf(app).getNextStartedActivity());

        push(app, ParsePushBroadcastReceiver.ACTION_PUSH_RECEIVE);
        // The received push is posted through NotificationManager, whose shadow records every
        // notification, so the single one can be read back.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Strike vote tonight", shadowOf(shown).getContentText());
        assertEquals("CUPE Ontario", shadowOf(shown).getContentTitle());
    }
}
