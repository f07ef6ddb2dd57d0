package cn.zenrevik.sing.logic;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records microphone PCM into a file on a thread of its own and hands every block read to the
 * frame callback. getState() is 0 once the recorder is ready; any other value means it could not
 * be set up and the object should be released.
 */
public class AudioRecordJni {

    /**
     * Receives each block of recorded PCM, on the recording thread.
     */
    public interface OnFrameCallback {
        void onFrameCallbackBuffer(byte[] buffer, int length);
    }

    private final String path;
    private final int bufferSize;
    private final boolean append;
    private AudioRecord record;
    private OnFrameCallback callback;
    private Thread thread;
    private volatile boolean recording;

    /**
     * @param channels 1 for mono, 2 for stereo
     * @param append whether a new recording is added to an existing file instead of replacing it
     */
    public AudioRecordJni(String path, int sampleRate, int audioFormat, int channels, int bufferSize, boolean append) {
        this.path = path;
        this.bufferSize = bufferSize;
        this.append = append;
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize);
        } catch (Exception e) {
            record = null;
        }
    }

    public int getState() {
        return record != null && record.getState() == AudioRecord.STATE_INITIALIZED ? 0 : -1;
    }

    public void setOnFrameCallback(OnFrameCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts or resumes recording. The first start opens the file; a resume keeps writing to it.
     */
    public synchronized void start() {
        if (record == null || recording) {
            return;
        }
        record.startRecording();
        recording = true;
        final boolean resume = thread != null;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeLoop(resume || append);
            }
        }, "AudioRecordJni");
        thread.start();
    }

    private void writeLoop(boolean appendToFile) {
        byte[] buffer = new byte[bufferSize];
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path, appendToFile);
            while (recording && record != null) {
                int read = record.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    continue;
                }
                out.write(buffer, 0, read);
                if (callback != null) {
                    callback.onFrameCallbackBuffer(buffer, read);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stops reading; start() continues the same file.
     */
    public synchronized void pause() {
        if (!recording) {
            return;
        }
        recording = false;
        if (record != null) {
            record.stop();
        }
        joinThread();
    }

    public synchronized void stop() {
        pause();
    }

    public synchronized void release() {
        recording = false;
        joinThread();
        thread = null;
        if (record != null) {
            record.release();
            record = null;
        }
    }

    private void joinThread() {
        Thread t = thread;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
