/*
 * Registers MediaStoreStub as "media", gives every player ten seconds of media and grants
 * READ_MEDIA_AUDIO; add stores every value as a string.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's parts under Robolectric, for the launcher and the tests: its MediaStore
 * (MediaStoreStub), its audio output (any source plays, for ten seconds) and the granted
 * permission to read audio.
 */
public final class Device {

    private Device() {
    }

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
    }

    /** Inserts a row of column, value pairs into the MediaStore at uri. */
    public static void add(Uri uri, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }
}
