/*
 * Keeps one static MediaPlayer: play first stops any current one, then prepares synchronously and
 * starts. Both methods lock the class, so their calls never interleave.
 */
package com.garralin.cloudquery_jxydxz.gallery.record;

import android.media.MediaPlayer;

/**
 * 语音播放：同一时间只放一段
 */
public class AudioPlayer {
    private static MediaPlayer player;

    public static synchronized void play(String path, final MediaPlayer.OnCompletionListener listener) {
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(listener);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // On any failure the player is released and the listener gets onCompletion with null,
            // the same callback as a normal end.
            stop();
            if (listener != null) {
                listener.onCompletion(null);
            }
        }
    }

    public static synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
