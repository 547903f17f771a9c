/*
 * Streams a 16-bit-style PCM WAVE file: newWavFile writes the full 44-byte header up front from
 * the frame count it is given, then writeFrames appends scaled, clamped samples, and close flushes
 * the buffer. Because sizes go into the header first, callers must write exactly numFrames frames
 * for the header to match the data.
 */
package com.zalteria.drgndemo;

import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a PCM WAVE file: the header when made, then little-endian signed samples.
 */
public class WavFile {
    private final OutputStream out;
    private final int bytesPerSample;
    private final int numChannels;
    private final long maxValue;

    private WavFile(OutputStream out, int numChannels, int validBits) {
        this.out = out;
        this.numChannels = numChannels;
        // Rounds bits up to whole bytes: 16 bits gives 2, 12 gives (12+7)/8 = 2.
        bytesPerSample = (validBits + 7) / 8;
        // Largest positive sample: 16 bits gives 2^15 - 1 = 32767.
        maxValue = (1L << (validBits - 1)) - 1;
    }

    /** Creates or overwrites file and writes the header for these figures. */
    public static WavFile newWavFile(FileHandle file, int numChannels, long numFrames, int validBits, long sampleRate) throws IOException {
        // write(false) overwrites instead of appending; the buffer spares the file one write per
        // byte from writeLE.
        WavFile wav = new WavFile(new BufferedOutputStream(file.write(false)), numChannels, validBits);
        // Bytes per frame, e.g. 2 bytes times 1 channel gives 2.
        int blockAlign = wav.bytesPerSample * numChannels;
        long dataSize = numFrames * blockAlign;
        wav.out.write(new byte[]{'R', 'I', 'F', 'F'});
        // RIFF size is the file length less the 8 bytes of this tag and field: 44 header bytes
        // minus 8 gives 36, plus the data.
        wav.writeLE(36 + dataSize, 4);
        wav.out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        wav.writeLE(16, 4);
        // Format tag 1 marks plain PCM.
        wav.writeLE(1, 2);
        wav.writeLE(numChannels, 2);
        wav.writeLE(sampleRate, 4);
        wav.writeLE(sampleRate * blockAlign, 4);
        wav.writeLE(blockAlign, 2);
        wav.writeLE(validBits, 2);
        wav.out.write(new byte[]{'d', 'a', 't', 'a'});
        wav.writeLE(dataSize, 4);
        return wav;
    }

    /**
     * Writes the low byte first; OutputStream.write keeps only the low 8 bits, so negative values
     * come out in two's complement.
     */
    private void writeLE(long value, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++)
            out.write((int) (value >> (8 * i)));
    }

    /** Writes numFrames frames of samples in -1..1, clamped to the sample range. */
    public void writeFrames(double[] frames, int numFrames) throws IOException {
        // Frames are interleaved, so numFrames frames take numFrames * numChannels entries of the
        // array.
        for (int i = 0; i < numFrames * numChannels; i++) {
            long sample = Math.round(frames[i] * maxValue);
            // For 16 bits the clamp range is -32768..32767, so 2.0 becomes 32767 and -2.0 becomes
            // -32768.
            writeLE(Math.max(-maxValue - 1, Math.min(maxValue, sample)), bytesPerSample);
        }
    }

    /**
     * Closing flushes the buffered bytes; without it the file may end short.
     */
    public void close() throws IOException {
        out.close();
    }
}
