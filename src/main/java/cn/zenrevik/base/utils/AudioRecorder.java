package cn.zenrevik.base.utils;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;

/**
 * Records the microphone as 16-bit mono PCM (8 kHz) into the raw file (written by PcmFileWriter).
 * The mp3 path names where the web page expects the encoded recording; encoding to mp3 needs a
 * native encoder, which this build does not have, so only the raw file is written.
 */
public class AudioRecorder {

    private static final int SAMPLE_RATE = 8000;

    final String rawPath;
    final String mp3Path;
    AudioRecord reader;
    short[] buffer;
    volatile boolean recording;
    private Thread writer;

    public AudioRecorder(Activity activity, String rawPath, String mp3Path) {
        this.rawPath = rawPath;
        this.mp3Path = mp3Path;
    }

    /** Starts recording; does nothing when the microphone cannot be opened. */
    public void start() {
        if (recording) {
            return;
        }
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (size <= 0) {
            size = SAMPLE_RATE;
        }
        try {
            reader = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            buffer = new short[size / 2];
            reader.startRecording();
        } catch (RuntimeException e) {
            if (reader != null) {
                reader.release();
            }
            reader = null;
            return;
        }
        recording = true;
        writer = new Thread(new PcmFileWriter(this, new File(rawPath)), "AudioRecorder");
        writer.start();
    }

    /** Ends the recording; the raw file is complete once this returns. */
    public void finish() {
        recording = false;
        Thread t = writer;
        if (t != null) {
            try {
                t.join(2000);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            writer = null;
        }
    }

    /** Stops the microphone; reason tells why (1 stopped by the page, 3 the page closed). */
    public void stop(int reason) {
        recording = false;
        if (reader != null) {
            try {
                reader.stop();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void release() {
        if (reader != null) {
            reader.release();
            reader = null;
        }
    }
}
