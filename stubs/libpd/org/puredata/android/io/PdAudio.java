package org.puredata.android.io;

import android.content.Context;

/**
 * Stand-in for libpd's PdAudio: no audio device here, it only tells whether audio runs.
 */
public class PdAudio {

    private static boolean running;

    public static void initAudio(int sampleRate, int inChannels, int outChannels, int ticksPerBuffer, boolean restart) {
    }

    public static void startAudio(Context context) {
        running = true;
    }

    public static void stopAudio() {
        running = false;
    }

    public static boolean isRunning() {
        return running;
    }
}
