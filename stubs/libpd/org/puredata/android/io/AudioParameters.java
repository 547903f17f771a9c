package org.puredata.android.io;

import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Stand-in for libpd's AudioParameters: the device's own output rate.
 */
public class AudioParameters {

    public static int suggestSampleRate() {
        return AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
    }
}
