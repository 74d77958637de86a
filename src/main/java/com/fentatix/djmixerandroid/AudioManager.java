package com.fentatix.djmixerandroid;

import android.content.Context;

public class AudioManager {

    private Context context;

    /**
     * Keeps the given context; the constructor does nothing else.
     */
    public AudioManager(Context applicationContext) {
        this.context = applicationContext;

    }

}
