/*
 * Drives the real activities under Robolectric against data seeded in setUp. That data holds four
 * tracks whose titles mix case, one artist, two albums of which only the first has art, and
 * playlist 5 with tracks 3 and 1. Each test starts MainActivity, clicks a deck, builds the next
 * activity from the intent it started, and hands results back by hand through reply. Every
 * MediaPlayer created is captured through its shadow, so playback state and source can be checked
 * in creation order.
 */
package com.fentatix.djmixerandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore.Audio;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import device.Device;
import device.MediaStoreStub;

@RunWith(RobolectricTestRunner.class)
public class DjMixerTest {

    /**
     * Filled by the create listener in the order players are made, so index 0 is the first player
     * a test creates.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() {
        // Must come before seeding, because Device.add inserts through the provider that install
        // registers.
        Device.install();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Device.add(Audio.Artists.EXTERNAL_CONTENT_URI, "_id", 1, "artist", "Ann");
        // Album 10 points at a real image file. Album 20 has no art, which the art test uses for
        // its second row.
        Device.add(Audio.Albums.EXTERNAL_CONTENT_URI, "_id", 10, "album", "First",
                "album_art", new File("stubs/cover.png").getAbsolutePath());
        Device.add(Audio.Albums.EXTERNAL_CONTENT_URI, "_id", 20, "album", "Second");
        String[] titles = {"Zebra", "apple", "Mango", "Kiwi"};
        for (int i = 0; i < 4; i++) {
            // i % 3 == 0 puts Zebra and Kiwi (ids 1 and 4) on album 10 and the rest on album 20.
            // Zebra and apple are by Ann, artist 1.
            Device.add(Audio.Media.EXTERNAL_CONTENT_URI, "_id", i + 1, "title", titles[i], "artist", i < 2 ? "Ann" : "Bob",
                    "artist_id", i < 2 ? 1 : 2, "album_id", i % 3 == 0 ? 10 : 20, "_data", "/music/" + titles[i] + ".mp3");
        }
        Device.add(Audio.Playlists.EXTERNAL_CONTENT_URI, "_id", 5, "name", "Mix");
        // Members go in as ids 3 then 1. Ordering by _id would put Zebra first, while title order
        // gives Mango first.
        Device.add(Audio.Playlists.Members.getContentUri("external", 5), "audio_id", 3);
        Device.add(Audio.Playlists.Members.getContentUri("external", 5), "audio_id", 1);
        // Belongs to playlist 6, so playlist 5's list must not show apple.
        Device.add(Audio.Playlists.Members.getContentUri("external", 6), "audio_id", 2);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String deckText(int deck) {
        return ((TextView) main.findViewById(deck)).getText().toString();
    }

    /** Taps a deck and starts the picker that it asks for, on the given tab. */
    private MusicPickerController openPicker(int deck, int page) {
        // The click only records the intent in the shadow, so the picker is built from it by hand.
        main.findViewById(deck).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        MusicPickerController picker = Robolectric.buildActivity(MusicPickerController.class, request).setup().get();
        ((ViewPager) picker.findViewById(R.id.pager)).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static ListView tab(MusicPickerController picker, int page) {
        return (ListView) ((PickerPagerAdapter) ((ViewPager) picker.findViewById(R.id.pager)).getAdapter()).getItem(page).getView();
    }

    /** Hands the result of the finished activity done back to caller, which started it. */
    private static void reply(Activity done, Activity caller) {
        // The activity must have called finish, or there is no result to hand back.
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is cast to Music, so the lists must hold Music rows.
            titles.add(((Music) list.getAdapter().getItem(i)).musicName);
        }
        return titles;
    }

    private View pad(int position) {
        GridView grid = main.findViewById(R.id.sfx_grid);
        // Asks the adapter for a fresh view, so the check does not depend on the grid's own
        // children.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void mainScreenShowsDecksAndOnePadPerEffect() {
        assertEquals("Deck A: tap to load a track", deckText(R.id.deckA));
        assertEquals("Deck B: tap to load a track", deckText(R.id.deckB));
        // Three pads mean the assets hold three .mp3 files.
        assertEquals(3, ((GridView) main.findViewById(R.id.sfx_grid)).getAdapter().getCount());
        assertEquals("scratch", ((TextView) pad(2).findViewById(R.id.sfx_label)).getText().toString());
    }

    @Test
    public void tappedPadPlaysItsOwnFile() throws Exception {
        // Records a file-descriptor source by its offset, so the played source can be matched to
        // horn.mp3 by that asset's start offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        pad(1).findViewById(R.id.sfx_button).performClick();
        try (AssetFileDescriptor horn = main.getAssets().openFd("horn.mp3")) {
            assertEquals(DataSource.toDataSource("asset at " + horn.getStartOffset()), players.get(0).getDataSource());
        }
        assertEquals(State.STARTED, players.get(0).getState());
    }

    @Test
    public void trackFromTracksTabLoadsOntoTheDeckThatAsked() {
        // Each pair is a deck and a row of the sorted tracks tab. B takes row 2 (Mango); A takes
        // row 0 (apple) and later row 3 (Zebra).
        int[][] picks = {{R.id.deckB, 2}, {R.id.deckA, 0}, {R.id.deckA, 3}};
        for (int[] pick : picks) {
            MusicPickerController picker = openPicker(pick[0], 0);
            assertEquals(List.of("apple", "Kiwi", "Mango", "Zebra"), titles(tab(picker, 0)));
            shadowOf(tab(picker, 0)).performItemClick(pick[1]);
            reply(picker, main);
        }
        assertEquals("Deck B: Mango - Bob", deckText(R.id.deckB));
        // Players follow pick order: 0 is deck B's Mango, 1 is deck A's apple and 2 is deck A's
        // Zebra.
        assertEquals(DataSource.toDataSource("/music/Mango.mp3"), players.get(0).getDataSource());
        assertEquals(State.STARTED, players.get(0).getState());
        // Loading Zebra onto deck A released deck A's earlier player, while deck B's player is
        // still playing.
        assertEquals(State.END, players.get(1).getState());
        assertEquals("Deck A: Zebra - Ann", deckText(R.id.deckA));
        assertEquals(DataSource.toDataSource("/music/Zebra.mp3"), players.get(2).getDataSource());
    }

    @Test
    public void artistAlbumAndPlaylistListTheirOwnTracksInTitleOrder() {
        // theId of row 0 on each tab: artist Ann is 1, album First is 10 (it sorts before Second),
        // and playlist Mix is 5.
        long[] ids = {1, 10, 5};
        // Each group's tracks are sorted by title. Row 1 is Zebra in all three, so every path
        // returns track 1 by Ann.
        List<List<String>> lists = List.of(List.of("apple", "Zebra"), List.of("Kiwi", "Zebra"), List.of("Mango", "Zebra"));
        for (int page = 1; page <= 3; page++) {
            MusicPickerController picker = openPicker(R.id.deckB, page);
            shadowOf(tab(picker, page)).performItemClick(0);
            Intent request = shadowOf(picker).getNextStartedActivity();
            assertEquals(page, request.getIntExtra("currentPage", 0));
            assertEquals(ids[page - 1], request.getLongExtra("theId", 0));

            MusicPickerDetailController detail = Robolectric.buildActivity(MusicPickerDetailController.class, request).setup().get();
            ListView list = detail.findViewById(R.id.music_list);
            assertEquals(lists.get(page - 1), titles(list));
            shadowOf(list).performItemClick(1);
            // Two hops: the detail screen's result goes to the picker, whose onActivityResult
            // finishes it, and then the picker's result goes to main.
            reply(detail, picker);
            reply(picker, main);
            // Zebra's _id, so the returned row carries the track's id, not the group's.
            assertEquals(1, ((Music) shadowOf(picker).getResultIntent().getSerializableExtra(MainActivity.MUSIC_PICK)).theId);
            assertEquals("Deck B: Zebra - Ann", deckText(R.id.deckB));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowsShowTheirArtOrKeepTheLayoutImage() throws Exception {
        ListView albums = tab(openPicker(R.id.deckA, 2), 2);
        ImageView withArt = albums.getAdapter().getView(0, null, albums).findViewById(R.id.albumArt);
        ImageView withoutArt = albums.getAdapter().getView(1, null, albums).findViewById(R.id.albumArt);
        // Centre colour of the cover image that album First points to.
        int cover = 0xFFE67814;
        // The art may arrive later, so this polls up to 50 times, 50 ms apart, idling the looper
        // so that posted work can run.
        for (int i = 0; i < 50 && centre(withArt.getDrawable()) != cover; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(cover, centre(withArt.getDrawable()));
        // Row 1 (Second) has an empty artPath, so it keeps the image set in the layout.
        assertEquals(0xFF606060, centre(withoutArt.getDrawable()));
    }

    private static int centre(Drawable drawable) {
        // Draws into a fixed 64 by 64 bitmap and reads pixel (32, 32), so the result does not
        // depend on the drawable's own size.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 64, 64);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(32, 32);
    }

    @Test
    public void nothingToListGivesEmptyListsAndTapsPastTheEndDoNothing() {
        // No rows; a failing query (Robolectric's own provider refuses _data); no provider at all.
        for (int c = 0; c < 3; c++) {
            if (c == 0) {
                // A new MediaStoreStub replaces the seeded one, so every table starts empty.
                Robolectric.setupContentProvider(MediaStoreStub.class, "media");
            } else if (c == 1) {
                ShadowContentResolver.reset();
            } else {
                ShadowContentResolver.registerProviderInternal("media", null);
            }
            MusicPickerController picker = openPicker(R.id.deckA, 0);
            PickerPagerAdapter pages = (PickerPagerAdapter) ((ViewPager) picker.findViewById(R.id.pager)).getAdapter();
            for (int page = 0; page < 4; page++) {
                // Reads each page's list from the fragment's ARG_LIST argument, so the pages need
                // not be on screen.
                assertEquals(0, ((List<?>) pages.getItem(page).getArguments().getSerializable(PageFragment.ARG_LIST)).size());
            }
            // Tapping past the end of an empty tab must neither finish the picker nor start a
            // detail screen.
            shadowOf(tab(picker, 0)).performItemClick(0);
            assertFalse(picker.isFinishing());
            assertNull(shadowOf(picker).peekNextStartedActivity());
            // Pages 1 and 3 only: the artist and playlist detail screens, opened directly for id
            // 1, must list nothing and ignore a tap.
            for (int page = 1; page <= 3; page += 2) {
                Intent request = new Intent(main, MusicPickerDetailController.class).putExtra("currentPage", page).putExtra("theId", 1L);
                ListView list = Robolectric.buildActivity(MusicPickerDetailController.class, request).setup().get().findViewById(R.id.music_list);
                assertEquals(0, list.getAdapter().getCount());
                shadowOf(list).performItemClick(0);
                assertFalse(((Activity) list.getContext()).isFinishing());
            }
        }
    }
}
