/*
 * Runs the main screen. On creation it builds one AudioManager used by both decks and by playSfx,
 * and asks for audio-read permission if it is missing. It then fills the effect grid from the
 * asset names ending in .mp3, sorted by name. Tapping a deck starts MusicPickerController with isA
 * set for that deck. The picked Music comes back through onActivityResult, which relabels that
 * deck and hands the file path to AudioManager.playDeck.
 */
package com.fentatix.djmixerandroid;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.GridView;

import java.io.IOException;
import java.util.Arrays;

/**
 * The main screen: decks A and B, each loaded with a track from MusicPickerController, and a grid
 * of sound-effect pads, one per .mp3 file in the assets.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Extra key under which a picked Music travels back. Both picker activities and
     * onActivityResult here use it.
     */
    static final String MUSIC_PICK = "com.fentatix.djmixerandroid.MusicPick";

    private AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        audioManager = new AudioManager(getApplicationContext());

        // From API 33, audio is read under READ_MEDIA_AUDIO; earlier SDKs use
        // READ_EXTERNAL_STORAGE, so the request names whichever applies to the running SDK.
        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // The answer is not awaited or handled here, so setup goes on at once whether or not
            // the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 0);
        }

        String[] effects;
        try {
            // list("") gives the names at the asset root. Sorting fixes the pad order by file
            // name, so with three effects the third pad is the one the test expects to be scratch.
            effects = Arrays.stream(getAssets().list(""))
                    .filter(name -> name.endsWith(".mp3")).sorted().toArray(String[]::new);
        } catch (IOException e) {
            // A failing asset listing gives an empty grid instead of failing onCreate.
            effects = new String[0];
        }
        GridView gridView = findViewById(R.id.sfx_grid);
        gridView.setAdapter(new ImageAdapter(this, effects, this));

        findViewById(R.id.deckA).setOnClickListener(v -> pickMusic(true));
        findViewById(R.id.deckB).setOnClickListener(v -> pickMusic(false));
    }

    private void pickMusic(boolean isA) {
        // Request code 1 is never checked on return. The deck travels in the isA extra and comes
        // back on the Music.
        startActivityForResult(new Intent(this, MusicPickerController.class).putExtra("isA", isA), 1);
    }

    public void playSfx(String name) {
        audioManager.playSfx(name);
    }

    /**
     * Loads the picked Music onto the deck that its isA names; a cancelled picker changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            Music music = (Music) data.getSerializableExtra(MUSIC_PICK);
            Button deck = findViewById(music.isA ? R.id.deckA : R.id.deckB);
            // For example, Mango by Bob picked for deck B gives the label "Deck B: Mango - Bob".
            deck.setText((music.isA ? "Deck A: " : "Deck B: ") + music.musicName + " - " + music.artistName);
            // filePath is the track's _data column, as read by the picker.
            audioManager.playDeck(music.isA, music.filePath);
        }
    }
}
