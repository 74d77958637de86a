package com.fentatix.djmixerandroid;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class AudioManager {

    private Context context;
    // One player per deck; loading a deck replaces its player and leaves the other playing.
    MediaPlayer deckA, deckB;

    /**
     * Keeps the given context; the constructor does nothing else.
     */
    public AudioManager(Context applicationContext) {
        this.context = applicationContext;

    }

    /**
     * Plays the asset name + ".mp3" once.
     */
    public void playSfx(String name) {
        try (AssetFileDescriptor fd = context.getAssets().openFd(name + ".mp3")) {
            MediaPlayer player = new MediaPlayer();
            player.setOnCompletionListener(MediaPlayer::release);
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("AudioManager", "Cannot play " + name, e);
        }
    }

    /**
     * Plays filePath on deck A or B, in place of what that deck played.
     */
    public void playDeck(boolean isA, String filePath) {
        MediaPlayer old = isA ? deckA : deckB;
        if (old != null) {
            old.release();
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("AudioManager", "Cannot play " + filePath, e);
        }
        if (isA) {
            deckA = player;
        } else {
            deckB = player;
        }
    }
}
