package com.alsavo.memesoundeffects;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The one player every page shares, so a new sound stops the one before it. A sound loops while the
 * "looping" preference is on when it starts.
 */
public class MyMediaPlayer {
    private static MyMediaPlayer instance;
    private Context context;
    MediaPlayer mediaPlayer;

    public static MyMediaPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new MyMediaPlayer();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void playSound(int soundFile) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // create returns null when the sound cannot be prepared.
        mediaPlayer = MediaPlayer.create(context, soundFile);
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setLooping(context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE)
                .getBoolean("looping", false));
        mediaPlayer.start();
    }

    public void pauseSound() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }
}
