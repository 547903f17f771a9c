/*
 * Implements PdInterface by forwarding sends to PdBase and by holding a recording buffer whose
 * length Pure Data sets through the recording_send receiver. A UI dispatcher registered as the
 * PdBase receiver delivers those messages; writeWav saves the current buffer as a mono WAV file in
 * external storage, and setScreenAlwaysOn drives the wake lock the launcher supplies.
 */
package com.zalteria.drgndemo;

import android.os.PowerManager;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.puredata.android.utils.PdUiDispatcher;
import org.puredata.core.PdBase;
import org.puredata.core.PdListener;
import org.puredata.core.utils.PdDispatcher;

public class AndroidPd implements PdInterface {

    public PowerManager.WakeLock wakeLock;

    int recording_size;

    public float[] recording_data;

    /**
     * A PdUiDispatcher delivers listener calls on the Android UI thread.
     */
    private PdDispatcher dispatcher = new PdUiDispatcher();

    public AndroidPd(PowerManager.WakeLock wl){
        PdBase.setReceiver(dispatcher);
        // Starts empty so getRecordArray never returns null before a length arrives.
        recording_data = new float[0];
        dispatcher.addListener("recording_send", new PdListener() {
            @Override
            public void receiveBang(String source) {
            }

            @Override
            public void receiveFloat(String source, float x) {
                // A new recording_data of that length replaces the old one.
                recording_size = (int) x;
                recording_data = new float[recording_size];
                Log.d(Integer.toString(recording_size), "FLOATREC ERROR");
            }

            @Override
            public void receiveSymbol(String source, String symbol) {
                // Symbols, lists and messages on this receiver are only logged.
                Log.d("symm,",  "symm");
            }

            @Override
            public void receiveList(String source, Object... args) {
                for (int i=0; i<args.length; i++){
                    Log.d(args[i].toString(), "args");
                }
                Log.d("liss,",  "sst");
            }

            @Override
            public void receiveMessage(String source, String symbol, Object... args) {
                Log.d("mess,",  "age");
            }


        });

        wakeLock = wl;
    }

    @Override
    public void sendFloat(String to, float v) {
        PdBase.sendFloat(to, v);
    }

    @Override
    public void sendBang(String to) {
        PdBase.sendBang(to);
    }

    @Override
    public void sendSymbol(String to, String symbol) {
        PdBase.sendSymbol(to, symbol);
    }

    @Override
    public float[] getRecordArray() {
        // Returns the held array itself, so a caller keeps the old one after a new length message
        // replaces it.
        return recording_data;
    }

    public void writeWav(){
        try {
            float[] rec_data = getRecordArray();
            // Month, day, AM/PM marker, 12-hour hour, minutes and seconds.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd_aa-hh-mm-ss");
            Date date = new Date(TimeUtils.millis());

            FileHandle file = new FileHandle(Gdx.files.getExternalStoragePath() + "drgn_" + format.format(date) + ".wav");
            // One channel, one frame per sample, 16-bit samples at 44100 Hz.
            WavFile recording = WavFile.newWavFile(file, 1, rec_data.length, 16, 44100);

            double[] arr = new double[rec_data.length];
            // Samples are widened to double for writeFrames.
            for (int i = 0; i < arr.length; i++) {
                arr[i] = rec_data[i];
            }
            try {
                recording.writeFrames(arr, rec_data.length);
            } finally {
                // Closing runs even when writing fails; any exception is then printed rather than
                // thrown.
                recording.close();
            }
        }
        catch(Exception e) {
            System.err.println(e);
        }
    }

    @Override
    public void setScreenAlwaysOn(boolean on) {
        if (on) {
            // Each true call acquires once; the launcher's onDestroy releases only if the lock is
            // still held.
            wakeLock.acquire();
        } else {
            wakeLock.release();
        }
    }

    public void receiveArray(String s) {

    }

}
