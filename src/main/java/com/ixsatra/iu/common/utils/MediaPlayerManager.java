/*
 * Keeps one shared player instance: play releases the old MediaPlayer before making a new one, and
 * release frees it.
 */
package com.ixsatra.iu.common.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/** Plays one voice clip at a time; a new clip stops the one before. */
public class MediaPlayerManager {
    private static final MediaPlayerManager INSTANCE = new MediaPlayerManager();
    private MediaPlayer player;

    public static MediaPlayerManager getInstance() {
        return INSTANCE;
    }

    public void play(String url) {
        // Releasing first guarantees that at most one MediaPlayer is alive, so two clips never
        // overlap.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(MediaPlayer::start);
            // prepareAsync returns at once and playback starts in the prepared callback, so play
            // never blocks on the network.
            player.prepareAsync();
        } catch (IOException e) {
            release();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
