/*
 * Lists the tracks of one artist, album or playlist and returns the one the user taps. The
 * "currentPage" and "theId" extras choose the source: page 3 reads playlist members, and any other
 * page queries the media store filtered by artist id (page 1) or album id. Both loaders look up
 * each track's album art with a second query per row and build Music objects. The list is shown
 * through PickerAdapter. A tap puts the chosen Music in the result intent and finishes the
 * activity.
 */
package com.fentatix.djmixerandroid;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class MusicPickerDetailController extends AppCompatActivity {

    private ArrayList<Music> musicList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_detail);
        getSupportActionBar().hide();


        // Both extras default to 1 when absent, which selects the artist filter with id 1.
        int currentPage = getIntent().getIntExtra("currentPage", 1);
        long theId = getIntent().getLongExtra("theId", 1);
        // Page numbers follow the tab order in PickerPagerAdapter: 0 tracks, 1 artists, 2 albums,
        // 3 playlists.
        if (currentPage!=3) {
            musicList = getTrackList(String.valueOf(theId), currentPage);
        } else {
            musicList = getTrackForPlayList(theId);
        }

        PickerAdapter pickerAdapter = new PickerAdapter(this, musicList);
        ListView listView = findViewById(R.id.music_list);
        listView.setAdapter(pickerAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rows past the end of the list are ignored, so a tap never indexes out of range.
                if (musicList.size()>position) {
                    Intent resultIntent = new Intent();
                    // Music is Serializable, so the Serializable putExtra overload carries it. The
                    // caller reads it back under this same key.
                    resultIntent.putExtra("com.fentatix.djmixerandroid.MusicPick", musicList.get(position));
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }

        });
    }

    /**
     * Returns the matching tracks sorted by title. The list is empty when the cursor is null or
     * has no rows. If an exception is thrown, it holds whatever rows were added before that.
     */
    private ArrayList<Music> getTrackList(String theId, int currentPage) {
        ArrayList<Music> newList = new ArrayList<>();
        try {
            Music newMusic;
            final String TAG = "Audio";


            // Keeps only rows the media store marks as music. The trailing space lets the "and"
            // clause be appended directly.
            String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 ";

            String[] projection = {
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.ALBUM_ID
            };

            // page 1 filters by artist, any other page by album
            if (currentPage==1) {
                // theId is pasted into the selection text, not bound, so it must be a plain
                // numeric id; the caller passes String.valueOf of a long.
                selection = selection + "and " + MediaStore.Audio.Media.ARTIST_ID + "=" + theId;
            } else {
                // Every page other than 1 lands here. For example, page 2 with theId 42 gives
                // "is_music != 0 and album_id=42".
                selection = selection + "and " + MediaStore.Audio.Media.ALBUM_ID + "=" + theId;
            }

            // Query the matching music files
            final Cursor cur = getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, // Uri
                    projection, // Projection
                    selection, // Selection
                    null, // Selection args (none)
                    MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED ASC"); // Sort order

            // A null cursor and an empty result are each only logged. Both leave newList empty.
            if (cur == null) {
                // Query failed...
                Log.e(TAG, "Failed to retrieve music: cursor is null :-(");

            } else if (!cur.moveToFirst()) {
                // Nothing matched the query.
                Log.e(TAG, "Failed to move cursor to first row (no query results).");

            } else {
                Log.i(TAG, "Listing...");

                final int artistColumn = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                final int titleColumn = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
                final int idColumn =  cur.getColumnIndex(MediaStore.Audio.Media._ID);
                // DATA is looked up with getColumnIndexOrThrow, so a missing path column throws
                // into the catch below. At that point the list is still empty.
                final int filePathIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                final int albumIdColumn =  cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                // add songs to list
                do {



                    // One extra query per track fetches the album art path. The album id is bound
                    // as an argument, not pasted into the selection.
                    Cursor  cursor = getContentResolver().query(
                            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                            new String[]{ MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART },
                            MediaStore.Audio.Albums._ID+ "=?",
                            new String[] {cur.getString(albumIdColumn)},
                            null);

                    String artUri ="";
                    if (cursor.moveToFirst()) { // must check the result to prevent exception
                        artUri = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
                    } // moveToFirst

                    // Albums without art can yield a null ALBUM_ART. Turning it into "" lets
                    // PickerAdapter skip loading an image.
                    if (artUri == null) {
                        artUri =  "";
                    }
                    // The inner cursor is closed on each pass, before the next track opens another
                    // one.
                    cursor.close();



                    newMusic = new Music();

                    newMusic.musicName = cur.getString(titleColumn);
                    newMusic.artistName = cur.getString(artistColumn);
                    newMusic.artPath = artUri;
                    newMusic.filePath = cur.getString(filePathIndex);
                    // theId holds the audio row _ID.
                    newMusic.theId = cur.getLong(idColumn);



                    newList.add(newMusic);

                } while (cur.moveToNext());



            }

            // The outer cursor is closed on the null-checked path, after listing or after an empty
            // result.
            if (cur != null) {
                cur.close();
            }



        } catch (Exception e){
            // Any exception, including one from the per-row art queries, ends the loop. The rows
            // already added are still returned.
            e.printStackTrace();
        }

        return newList;
    }

    /**
     * Works like getTrackList, but reads the members of playlist theId through its own content
     * URI, with no selection. Results are sorted by title.
     */
    private ArrayList<Music> getTrackForPlayList(long theId) {
        ArrayList<Music> newList = new ArrayList<>();
        try {
            Music newMusic;
            final String TAG = "Audio";
            String[] projection = {

                    MediaStore.Audio.Playlists.Members.AUDIO_ID,
                    MediaStore.Audio.Playlists.Members.ARTIST,
                    MediaStore.Audio.Playlists.Members.TITLE,
                    MediaStore.Audio.Playlists.Members._ID,
                    MediaStore.Audio.Playlists.Members.DATA,
                    MediaStore.Audio.Playlists.Members.ALBUM_ID
            };

            // Query the members of the playlist
            Cursor cur = getContentResolver().query(
                    MediaStore.Audio.Playlists.Members.getContentUri("external", theId),
                    projection, // Projection
                    null, // Selection
                    null, // Selection args (none)
                    MediaStore.Audio.Playlists.Members.TITLE + " COLLATE LOCALIZED ASC"); // Sort order

            // A null cursor or an empty playlist is only logged, and the method returns an empty
            // list.
            if (cur == null) {
                // Query failed...
                Log.e(TAG, "Failed to retrieve music: cursor is null :-(");



            } else if (!cur.moveToFirst()) {
                // The playlist is empty.
                Log.e(TAG, "Failed to move cursor to first row (no query results).");

            } else {
                Log.i(TAG, "Listing...");

                final int artistColumn = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST);
                final int titleColumn = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE);
                // The id is taken from AUDIO_ID, not the member's own _ID, so theId names the
                // audio row, as it does in getTrackList.
                final int idColumn =  cur.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID);
                final int filePathIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.DATA);
                final int albumIdColumn =  cur.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM_ID);
                // add songs to list
                do {
                    // The album art lookup works the same as in getTrackList, with one query per
                    // member.
                    Cursor  cursor = getContentResolver().query(
                            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                            new String[]{ MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART },
                            MediaStore.Audio.Albums._ID+ "=?",
                            new String[] {cur.getString(albumIdColumn)},
                            null);

                    String artUri ="";
                    if (cursor.moveToFirst()) { // must check the result to prevent exception
                        artUri = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
                    } // moveToFirst

                    if (artUri == null) {
                        artUri =  "";
                    }
                    cursor.close();

                    newMusic = new Music();

                    newMusic.musicName = cur.getString(titleColumn);
                    newMusic.artistName = cur.getString(artistColumn);
                    newMusic.artPath = artUri;
                    newMusic.filePath = cur.getString(filePathIndex);
                    newMusic.theId = cur.getLong(idColumn);

                    newList.add(newMusic);
                } while (cur.moveToNext());
            }

            if (cur != null) {
                cur.close();
            }
        } catch (Exception e){
            // The members added before an exception are kept and returned.
            e.printStackTrace();
        }

        return newList;
    }

}
