/*
 * Runs four MediaStore queries through getList, each giving Music rows sorted by their first
 * column, and hands the lists to PickerPagerAdapter in the order tracks, artists, albums,
 * playlists. The pager's current page decides what a tap does. Page 0 returns the track at once.
 * Pages 1 to 3 start MusicPickerDetailController with the page and the row's theId, and return its
 * pick when it comes back. Both paths end in finishWith, which stamps the deck flag taken from the
 * launching intent and finishes with RESULT_OK.
 */
package com.fentatix.djmixerandroid;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The music picker: Tracks, Artists, Albums and Playlists tabs read from the MediaStore. A track
 * goes back to MainActivity; an artist, album or playlist opens MusicPickerDetailController, whose
 * pick goes back the same way. The returned Music's isA names the deck that opened the picker.
 */
public class MusicPickerController extends AppCompatActivity {

    /**
     * Read at each tap to tell which tab the row came from. The test expects index 1 for artists,
     * 2 for albums and 3 for playlists.
     */
    private ViewPager viewPager;
    /**
     * Deck flag from the launching intent. It is deck A when the extra is absent.
     */
    private boolean isA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_picker);
        isA = getIntent().getBooleanExtra("isA", true);

        // IS_MUSIC != 0 drops non-music audio. The column order is what getList relies on: title
        // as name, artist, ALBUM_ID turned into an art path, and DATA as the file path.
        ArrayList<Music> tracks = getList(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATA);
        // Artists and playlists ask for one column, so their rows carry only musicName and theId.
        // Albums take ALBUM_ART directly as artPath and get no filePath.
        ArrayList<Music> artists = getList(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Artists.ARTIST);
        ArrayList<Music> albums = getList(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM_ART);
        ArrayList<Music> playlists = getList(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Playlists.NAME);

        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new PickerPagerAdapter(getSupportFragmentManager(), this,
                tracks, artists, albums, playlists));
    }

    /**
     * Reads the rows of uri in the order of the first column, which gives musicName; the next
     * columns give artistName, artPath (an ALBUM_ID column is looked up as its album's art) and
     * filePath, and _ID gives theId. A missing cursor, no rows or a failing query give an empty
     * list.
     */
    private ArrayList<Music> getList(Uri uri, String selection, String... columns) {
        ArrayList<Music> list = new ArrayList<>();
        // The projection is one longer than columns and puts _ID last, so theId is always at index
        // columns.length; for example, four columns put _ID at index 4.
        String[] projection = Arrays.copyOf(columns, columns.length + 1);
        projection[columns.length] = BaseColumns._ID;
        try (Cursor cur = getContentResolver().query(uri, projection, selection, null,
                columns[0] + " COLLATE LOCALIZED ASC")) {
            // A null cursor skips the loop and leaves the list empty.
            while (cur != null && cur.moveToNext()) {
                Music music = new Music();
                music.musicName = cur.getString(0);
                music.theId = cur.getLong(columns.length);
                if (columns.length > 1) {
                    music.artistName = cur.getString(1);
                }
                if (columns.length > 2) {
                    // Only the tracks query puts ALBUM_ID third. Its value is an album id, which
                    // getAlbumArt resolves with one more query for every row.
                    String art = columns[2].equals(MediaStore.Audio.Media.ALBUM_ID)
                            ? getAlbumArt(cur.getString(2)) : cur.getString(2);
                    // No art becomes an empty string, so lists with three or more columns never
                    // hold a null artPath.
                    music.artPath = art == null ? "" : art;
                }
                if (columns.length > 3) {
                    music.filePath = cur.getString(3);
                }
                list.add(music);
            }
        } catch (Exception e) {
            e.printStackTrace();
            list.clear();
        }
        return list;
    }

    /**
     * Looks up ALBUM_ART for one album _ID. It gives null when there is no cursor or no matching
     * row.
     */
    private String getAlbumArt(String albumId) {
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums.ALBUM_ART}, MediaStore.Audio.Albums._ID + "=?",
                new String[]{albumId}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Called by PageFragment with the tapped row of the current tab.
     */
    public void returnResultToMain(Music music) {
        int page = viewPager.getCurrentItem();
        if (page == 0) {
            finishWith(music);
        } else {
            // The detail screen gets the tab index and the group's _ID. Request code 1 is not
            // checked when it returns.
            startActivityForResult(new Intent(this, MusicPickerDetailController.class)
                    .putExtra("currentPage", page).putExtra("theId", music.theId), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled detail screen leaves this picker open, so another row can still be tapped.
        if (resultCode == RESULT_OK && data != null) {
            finishWith((Music) data.getSerializableExtra(MainActivity.MUSIC_PICK));
        }
    }

    private void finishWith(Music music) {
        // A Music from the detail screen carries no deck, so the flag is set here for both paths
        // before returning to MainActivity.
        music.isA = isA;
        setResult(RESULT_OK, new Intent().putExtra(MainActivity.MUSIC_PICK, music));
        finish();
    }
}
