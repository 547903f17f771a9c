/*
 * Starts the app through AppDriver and checks what it does at the process level: the patch it
 * opens and the first values it sends to Pd, audio following lifecycle calls, the wake lock
 * toggle, the storage permission request, and the WAV file written from a Pd recording. Each test
 * begins on a fresh Pd, so PdBase.messages holds only what that run sent.
 */
package com.zalteria.drgndemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.puredata.android.io.PdAudio;
import org.puredata.core.PdBase;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void startOpensThePatchSendsInitialValuesAndLifecycleDrivesPd() {
        AppDriver app = AppDriver.start();
        assertTrue(new File(app.launcher.getFilesDir(), "libpd_seq.pd").isFile());
        // Opening the patch must come before any value is sent to it.
        assertEquals("open libpd_seq.pd", PdBase.messages.get(0));
        assertTrue(PdBase.messages.containsAll(java.util.List.of(
                "global_tempo 120.0", "bd_pitch_env_amount_r 38.0", "hh_pitch 616.0", "scene_bd 1.0")));
        assertTrue(app.dragon.vvccs.containsKey("seq_hh_4_15"));
        assertTrue(app.dragon.scrollPane.isVisible());
        assertTrue(PdAudio.isRunning());

        // Pausing and stopping must halt audio, and restarting must resume it.
        app.controller.pause().stop();
        assertFalse(PdAudio.isRunning());
        app.controller.restart();
        assertTrue(PdAudio.isRunning());

        // Clearing first leaves only what shutdown sends, so the list must match exactly.
        PdBase.messages.clear();
        app.controller.pause().stop().destroy();
        assertEquals(java.util.List.of("close libpd_seq.pd", "release"), PdBase.messages);
    }

    @Test
    public void screenAlwaysOnTogglesTheWakeLock() {
        AppDriver app = AppDriver.start();
        app.tap(app.dragon.table, "Screen Always On");
        assertTrue(app.launcher.wakeLock.isHeld());
        app.tap(app.dragon.table, "Screen Always On");
        assertFalse(app.launcher.wakeLock.isHeld());
        app.controller.pause().stop().destroy();
    }

    @Test
    public void filePermissionAsksOnlyWhereNotGranted() {
        AppDriver app = AppDriver.start();
        ShadowActivity activity = shadowOf(app.launcher);
        // Granted permission must not trigger a request; denied permission must request it with
        // code 1.
        activity.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.launcher.filePermission();
        assertNull(activity.getLastRequestedPermission());

        activity.denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.launcher.filePermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                activity.getLastRequestedPermission().requestedPermissions);
        assertEquals(1, activity.getLastRequestedPermission().requestCode);
    }

    @Test
    public void recordingSizeComesFromPdAndWriteWavWritesMono16Bit() throws Exception {
        AppDriver app = AppDriver.start();
        AndroidPd pd = app.launcher.androidPd;
        // A float on recording_send sets the recording size, and getRecordArray follows it.
        PdBase.sendFloat("recording_send", 5);
        assertEquals(5, pd.recording_size);
        assertEquals(5, pd.getRecordArray().length);

        File dir = app.launcher.getExternalFilesDir(null);
        pd.recording_data = new float[]{0f, 0.5f, -1f, 2f, -2f};
        pd.writeWav();
        File[] files = dir.listFiles((d, name) -> name.matches("drgn_.*\\.wav"));
        assertEquals(1, files.length);
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(files[0].toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4));
        // Header offsets: 22 is the channel count, 24 the sample rate, 34 the bits per sample and
        // 40 the data size, so 5 mono 16-bit samples give 10 data bytes and 54 bytes in all.
        assertEquals(1, wav.getShort(22));
        assertEquals(44100, wav.getInt(24));
        assertEquals(16, wav.getShort(34));
        assertEquals(10, wav.getInt(40));
        assertEquals(54, wav.capacity());
        short[] samples = new short[5];
        wav.position(44);
        wav.asShortBuffer().get(samples);
        // 0.5 times 32767 rounds to 16384, -1 gives -32767, and 2 and -2 clamp to 32767 and
        // -32768.
        assertArrayEquals(new short[]{0, 16384, -32767, 32767, -32768}, samples);

        files[0].delete();
        // An empty recording still yields a 44-byte header with a data size of 0.
        pd.recording_data = new float[0];
        pd.writeWav();
        files = dir.listFiles((d, name) -> name.endsWith(".wav"));
        assertEquals(44, files[0].length());
        assertEquals(0, ByteBuffer.wrap(Files.readAllBytes(files[0].toPath())).order(ByteOrder.LITTLE_ENDIAN).getInt(40));
    }
}
