package com.zalteria.drgndemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.puredata.android.io.PdAudio;
import org.puredata.core.PdBase;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app under Robolectric with the stand-ins, and prints what Pd received and
 * what the screen holds. Surefire runs it only when named: mvn -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() {
        PdBase.messages.clear();
        GlThread app = new GlThread();
        for (int i = 0; i < 10; i++)
            app.frame();
        print("Pd received at start:");
        Dragon dragon = app.dragon;
        System.out.println("Screen: " + dragon.vvccs.size() + " controls, "
                + (dragon.scrollPane.isVisible() ? "step sequencer" : dragon.saveLoadTable.isVisible() ? "load panel" : "how-to")
                + " shown, audio " + (PdAudio.isRunning() ? "running" : "stopped"));
        app.controller.pause().stop();
        System.out.println("Stopped: audio " + (PdAudio.isRunning() ? "running" : "stopped"));
        app.controller.destroy();
        print("Pd received at destroy:");
    }

    private static void print(String heading) {
        System.out.println(heading);
        for (String message : PdBase.messages)
            System.out.println("  " + message);
        PdBase.messages.clear();
    }
}
