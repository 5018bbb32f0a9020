/*
 * Both public calls go through setMuted. From Android M onward it mutes by adjusting the stream
 * volume, and before that it uses setStreamMute. When no audio service is available it does
 * nothing.
 */
package com.symevio.bibliaaio.ads;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/**
 * Silences the music stream while a full-screen ad is shown, so an ad's sound does not play over
 * the reader, and restores it when the ad closes.
 */
public class Sound {
    public static void mute(final Context context) {
        setMuted(context, true);
    }

    public static void unmute(final Context context) {
        setMuted(context, false);
    }

    private static void setMuted(final Context context, final boolean muted) {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A flags value of 0 changes the stream without showing the system volume panel or
            // playing a sound.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    muted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        }
        else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, muted);
        }
    }
}
