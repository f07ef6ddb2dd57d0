/*
 * Records mono 16-bit PCM at 44100 Hz through AudioRecordJni into a temporary file while up to two
 * PlayerBase instances play along from a shared start offset. prepare must come first: it builds
 * the recorder, registers this object for frame callbacks and stores the players. start then lines
 * the players up and launches recording. Each native frame goes to the frame listener and then to
 * RecorderBase.dispatchFrame, stop and release tear the recorder down, and saveRecording moves the
 * temporary file to the caller's path.
 */
package cn.zenrevik.sing.d.player;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.text.TextUtils;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.sing.logic.AudioRecordJni;
import cn.zenrevik.sing.logic.AudioRecordJni.OnFrameCallback;

import java.io.File;

public class AudioRecorder2 extends RecorderBase implements OnFrameCallback {
    private AudioRecordJni audioRecord;
    /**
     * Supplies the one temporary path that prepare records into and saveRecording copies out of.
     */
    private AudioFiles tempFiles = new AudioFiles();
    private int bufferSize;
    /**
     * Offset in milliseconds applied to both players by start; release sets it back to 0, and
     * prepare calls release, so it must be set after prepare.
     */
    private int startPosition = 0;
    private PlayerBase primaryPlayer;
    private PlayerBase secondaryPlayer;
    
    /**
     * Returns -100 when already Active, -2 when prepare has not produced a recorder, and otherwise
     * the buffer size found by prepare; each player is first started, moved to startPosition when
     * that is non-zero, and paused.
     */
    @Override
    public int start() {
        if (state == PlayState.Active) {
            return -100;
        }
        if (audioRecord == null) {
            return -2;
        }
        
        // 先启动播放器并定位到起始位置后暂停，短暂等待后再与录音一同开始
        
        if (primaryPlayer != null) {
            primaryPlayer.start();
            if (startPosition != 0) {
                primaryPlayer.seekTo(startPosition);
            }
            primaryPlayer.pause();
        }
        if (secondaryPlayer != null) {
            secondaryPlayer.start();
            if (startPosition != 0) {
                secondaryPlayer.seekTo(startPosition);
            }
            secondaryPlayer.pause();
        }
        
        // The 100 ms wait after the seek-and-pause pass comes before the players restart and
        // recording begins back to back; an interrupt only cuts the wait short.
        try {
            Thread.sleep(100);
            AppLogger.logWarn("start","start--sleep 100 ms");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        if (primaryPlayer != null) {
            primaryPlayer.start();
        }
        if (secondaryPlayer != null) {
            secondaryPlayer.start();
        }
        
        audioRecord.start();
        setState(PlayState.Active, true);
        // super.start stamps lastTime, so the first frame's elapsed time is measured from this
        // moment.
        super.start();
        
        return bufferSize;
    }
    
    /**
     * release runs first, so any earlier recorder is stopped and startPosition is reset; returns
     * the minimum buffer size on success, and -2 when that size is rejected, the native recorder
     * reports a non-zero state, or anything throws.
     */
    @Override
    public int prepare(PlayerBase primary, PlayerBase secondary) {
        int ret = -2;
        release();
        if (state == PlayState.Active) {
            return -100;
        }
        try {
            bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize == AudioRecord.ERROR_BAD_VALUE) {
                return -2;
            }
            File file = tempFiles.recordTempFile();
            // Deleting the old temporary file leaves no earlier recording at that path when the
            // native recorder opens it.
            file.delete();
            audioRecord = new AudioRecordJni(file.getAbsolutePath(), 44100, AudioFormat.ENCODING_PCM_16BIT, 1, bufferSize, false);
            // A non-zero native state counts as failure; the half-built recorder is released so
            // audioRecord stays null and start returns -2.
            if (audioRecord.getState() != 0) {
                audioRecord.release();
                audioRecord = null;
                return -2;
            }
            audioRecord.setOnFrameCallback(this);
            primaryPlayer = primary;
            secondaryPlayer = secondary;
            ret = bufferSize;
        } catch (Exception e) {
        }
        
        return ret;
    }
    
    @Override
    public void setStartPosition(int milliseconds) {
        startPosition = milliseconds;
    }
    
    @Override
    public void setSecondaryPlayer(PlayerBase player) {
        secondaryPlayer = player;
    }
    
    /**
     * Deletes any file already at recfile, copies the temporary recording there, then deletes the
     * temporary file, so a second call without a new recording has nothing to copy; empty or null
     * paths are ignored and failures are only printed.
     */
    @Override
    public void saveRecording(String recfile) {
        if (TextUtils.isEmpty(recfile)) {
            return;
        }
        try {
            File file = new File(recfile);
            if (file != null && file.exists()) {
                file.delete();
            }
            file = tempFiles.recordTempFile();
            FileUtils.copyFile(file.getAbsolutePath(), recfile, true);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Outside Active this only reports Pause to the listener and leaves state unchanged; only the
     * recorder is paused, the players keep their own state.
     */
    @Override
    public void pause() {
        if (state != PlayState.Active) {
            setState(PlayState.Pause, false);
            return;
        }
        if (audioRecord == null)
            return;
        setState(PlayState.Pause, true);
        audioRecord.pause();
    }
    
    /**
     * The listener hears Stop directly on the calling thread, not through the handler; release
     * then sets state to Pause and posts that as well, so state reads Pause once stop returns.
     */
    @Override
    public void stop() {
        if (state == null || state == PlayState.Stop) {
            return;
        }
        if (audioRecord == null) {
            return;
        }
        state = PlayState.Stop;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
        release();
    }
    
    /**
     * The finally block always reports Pause and clears startPosition, even when there was no
     * recorder or stopping it threw.
     */
    @Override
    public void release() {
        try {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            setState(PlayState.Pause, true);
            startPosition = 0;
        }
    }
    
    /**
     * frameListener gets lastTime before dispatchFrame advances it, so the timestamp is the
     * previous frame's time, or the start time for the first frame.
     */
    @Override
    public void onFrameCallbackBuffer(byte[] buffer, int size) {
        if (frameListener != null) {
            frameListener.onFrame(buffer, size, lastTime);
        }
        dispatchFrame(buffer);
    }
}
