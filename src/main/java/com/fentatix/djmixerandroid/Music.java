/*
 * Serializable holder for one picker entry, so it can travel in bundles and intents.
 */
package com.fentatix.djmixerandroid;

import java.io.Serializable;

public class Music implements Serializable{

    String musicName, artistName, artPath, filePath;
    long theId;
    boolean isA;
}
