package ca.on.cupe.cupeontariomembers;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no media provider, which Android asks to scan the file that a capture intent
 * names for an app of an older target. This scanner leaves the file's URI as it is.
 */
@Implements(MediaStore.class)
public class ShadowMediaScanner {

    @Implementation
    protected static Uri scanFile(ContentResolver resolver, File file) {
        return Uri.fromFile(file);
    }
}
