/*
 * Starts the Android app: it brings up Pure Data audio, unpacks and opens the patch files, creates
 * a full wake lock handed to an AndroidPd bridge, and launches Dragon with that bridge. Lifecycle
 * callbacks start audio on resume and restart, stop it on stop, and on destroy close the patch,
 * release Pure Data and free the wake lock if held.
 */
package com.zalteria.drgndemo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.io.File;
import java.io.IOException;

import org.puredata.android.io.AudioParameters;
import org.puredata.android.io.PdAudio;
import org.puredata.core.PdBase;
import org.puredata.core.utils.IoUtils;

public class AndroidLauncher extends AndroidApplication {
	PowerManager.WakeLock wakeLock;
	AndroidPd androidPd;
	// Handle of the opened patch, closed at destroy.
	int patch;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        // Runs before initialize, so audio is started and the patch open before the game starts.
        loadPatches();

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "drgndemo::MyWakelockTag");
        androidPd = new AndroidPd(wakeLock);

        initialize(new Dragon(androidPd), config);

	}

    public void filePermission(){
        // Below API 23 nothing is requested; otherwise the request uses code 1 and only if not yet
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }
    }
	
	public void loadPatches(){
        try {
        	int sr = AudioParameters.suggestSampleRate();
            // No input channels, two output channels, eight Pd ticks per buffer, with restart
            // allowed.
            PdAudio.initAudio(sr, 0, 2, 8, true);
            PdAudio.startAudio(this);

            File dir = getFilesDir();
            // The bundled zip is unpacked into the app's private files directory, overwriting
            // earlier copies.
            IoUtils.extractZipResource(getResources().openRawResource(R.raw.pdzip), dir, true);
            File[] files = dir.listFiles();
            for (File f : files) {
                // Subfolders join the search path so the main patch can find files stored in them.
                if (f.isDirectory()) {
                    PdBase.addToSearchPath(f.getAbsolutePath());
                }
                Log.v("aa", f.getAbsolutePath());
            }
            File mainPatch = new File(dir, "libpd_seq.pd");
            PdBase.addToSearchPath(dir.getAbsolutePath());
            // If extraction or opening fails, the IOException is only logged and patch keeps its
            // default 0.
            patch = PdBase.openPatch(mainPatch);
            

        } catch (IOException e) {
            Log.e("loadPatches", e.toString());
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
        PdAudio.startAudio(this);
        PdBase.startAudio();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PdAudio.startAudio(this);
        PdBase.startAudio();

    }

    @Override
    protected void onStop() {
        super.onStop();
        PdAudio.stopAudio();
    }   

    @Override
    protected void onDestroy() {
        // The patch is closed while Pure Data is still alive, before PdBase.release.
        PdBase.closePatch(patch);
        PdBase.release();
        // The isHeld check keeps this from releasing a lock that setScreenAlwaysOn already
        // released.
        if (wakeLock.isHeld())
            wakeLock.release();
        super.onDestroy();
    }
}
