/*
 * Runs MainActivity under Robolectric with two artists, two albums, four tracks and one playlist
 * in MediaStoreStub. It prints both deck labels and every pad label, then draws the window's decor
 * view into target/main-screen.png.
 */
package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore.Audio;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.fentatix.djmixerandroid.MainActivity;
import com.fentatix.djmixerandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (the device's part, not a test): runs MainActivity under Robolectric as the
 * device would, with Device's stand-ins and a few tracks in its MediaStore, prints what the main
 * screen shows and writes target/main-screen.png. Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Device.install();
        Device.add(Audio.Artists.EXTERNAL_CONTENT_URI, "_id", 1, "artist", "DJ Nova");
        Device.add(Audio.Artists.EXTERNAL_CONTENT_URI, "_id", 2, "artist", "The Loops");
        Device.add(Audio.Albums.EXTERNAL_CONTENT_URI, "_id", 1, "album", "Night Drive", "artist", "DJ Nova",
                "album_art", new File("stubs/cover.png").getAbsolutePath());
        Device.add(Audio.Albums.EXTERNAL_CONTENT_URI, "_id", 2, "album", "Warm Up", "artist", "The Loops");
        String[] titles = {"Midnight", "City Lights", "Groove On", "Bassline"};
        for (int i = 0; i < titles.length; i++) {
            Device.add(Audio.Media.EXTERNAL_CONTENT_URI, "_id", i + 1, "title", titles[i], "artist",
                    i < 2 ? "DJ Nova" : "The Loops", "artist_id", i / 2 + 1, "album_id", i / 2 + 1,
                    "_data", "/sdcard/Music/" + titles[i] + ".mp3");
        }
        Device.add(Audio.Playlists.EXTERNAL_CONTENT_URI, "_id", 1, "name", "Opening Set");
        Device.add(Audio.Playlists.Members.getContentUri("external", 1), "audio_id", 4);
        Device.add(Audio.Playlists.Members.getContentUri("external", 1), "audio_id", 1);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println(((Button) activity.findViewById(R.id.deckA)).getText());
        System.out.println(((Button) activity.findViewById(R.id.deckB)).getText());
        GridView grid = activity.findViewById(R.id.sfx_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View pad = grid.getAdapter().getView(i, null, grid);
            System.out.println("Pad: " + ((TextView) pad.findViewById(R.id.sfx_label)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/main-screen.png");
    }
}
