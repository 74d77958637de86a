/*
 * Serves queries and inserts from an in-memory SQLite database under MediaStore's column names.
 * Unlike Android's MediaStore, getType gives null, and delete and update change nothing and return
 * 0.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the device's MediaStore (authority "media"), in place of Robolectric's own flat
 * FakeMediaProvider: an in-memory SQLite database with a table for each audio URI that the app
 * reads, under MediaStore's column names. A query runs the caller's projection, selection,
 * arguments and sort order; an insert adds a row.
 * content://media/external/audio/playlists/ID/members holds the members of playlist ID only.
 */
public class MediaStoreStub extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT,"
                + " artist_id INTEGER, album_id INTEGER, _data TEXT, is_music INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, artist TEXT, album_art TEXT)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER)");
        db.execSQL("CREATE VIEW members AS SELECT p._id, p.playlist_id, p.audio_id, m.title, m.artist,"
                + " m._data, m.album_id FROM playlist_members p JOIN media m ON m._id = p.audio_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        List<String> path = uri.getPathSegments();
        String table = path.get(path.size() - 1);
        if (table.equals("members")) {
            selection = DatabaseUtils.concatenateWhere(selection, "playlist_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{path.get(3)});
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> path = uri.getPathSegments();
        String table = path.get(path.size() - 1);
        if (table.equals("members")) {
            table = "playlist_members";
            values.put("playlist_id", path.get(3));
        }
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table, null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
