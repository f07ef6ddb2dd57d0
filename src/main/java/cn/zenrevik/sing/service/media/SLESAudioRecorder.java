/*
 * Records 44.1 kHz mono 16-bit PCM through a native AudioRecordJni into a temporary file, while
 * keeping an accompaniment player and an original-vocal player in step with the capture. prepare
 * releases any previous native recorder, sizes the buffer and opens a new one. start seeks both
 * players to the saved pause position, warms them up, then starts capture. Each captured frame
 * comes back through onFrameCallbackBuffer and is passed on to the listeners. save moves the
 * temporary file to its final path, and release stops the native recorder, marks the state Pause
 * and clears the pause position.
 */
package cn.zenrevik.sing.service.media;

import cn.zenrevik.sing.d.player.PlayState;
import cn.zenrevik.sing.d.player.PlayerBase;

import cn.zenrevik.sing.d.player.AudioFiles;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.text.TextUtils;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.sing.logic.AudioRecordJni;
import cn.zenrevik.sing.logic.AudioRecordJni.OnFrameCallback;

import java.io.File;

public class SLESAudioRecorder extends Recorder implements OnFrameCallback {
    /**
     * Supplies the temporary file path that both prepare and save use.
     */
    private AudioFiles fl = new AudioFiles();

    private int bufferSize;
    private AudioRecordJni audioRecord;// 录音对象
    private PlayerBase accPlayer; // 伴奏音轨
    private PlayerBase oriPlayer; // 原唱音轨

    /**
     * Player position to resume from in start; zero means no seek. release resets it to zero, so
     * it must be set after prepare.
     */
    private int pausePostion = 0;

    @Override
    public int prepare(PlayerBase accPlayer, PlayerBase oriPlayer) {
        // Drops any earlier native recorder first; this also sets state to Pause and zeroes the
        // pause position.
        release();
        // Stays ERROR_BAD_VALUE if anything below throws, so any failure returns that code.
        int result = AudioRecord.ERROR_BAD_VALUE;
        if (state == PlayState.Active) {
            result = ERROR_IS_RECORDING;
        } else {
            try {
                bufferSize = AudioRecord.getMinBufferSize(44100,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                if (bufferSize == AudioRecord.ERROR_BAD_VALUE) {
                    result = AudioRecord.ERROR_BAD_VALUE;
                } else {
                    File tempFile = fl.recordTempFile();
                    // Clears any earlier take before the native recorder opens the same path.
                    tempFile.delete();

                    audioRecord = new AudioRecordJni(tempFile.getAbsolutePath(), 44100,
                            AudioFormat.ENCODING_PCM_16BIT,
                            1,
                            bufferSize, false);

                    // Any nonzero state from the native recorder counts as a failure; the
                    // half-built object is released and dropped.
                    if (audioRecord.getState() != 0) {
                        audioRecord.release();
                        audioRecord = null;
                        result = AudioRecord.ERROR_BAD_VALUE;
                    } else {
                        audioRecord.setOnFrameCallback(this);
                        this.accPlayer = accPlayer;
                        this.oriPlayer = oriPlayer;
                        // On success the minimum buffer size in bytes is returned, so callers can
                        // treat a positive result as ready.
                        result = bufferSize;
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    @Override
    public int start() {
        int result;
        if (state == PlayState.Active) {
            result = ERROR_IS_RECORDING;
        } else {
            if (audioRecord == null) {
                result = AudioRecord.ERROR_BAD_VALUE;
            } else {
                // Each player is started, moved to the pause position and paused again; after the
                // 100 ms sleep both resume together just before capture begins.
                if (accPlayer != null) {
                    accPlayer.start();
                    if (pausePostion != 0) {
                        accPlayer.seekTo(pausePostion);
                    }
                    /**
                     * 让player每次启动时有些准备时间,不然一起播放会有错位现象。
                     */
                    accPlayer.pause();
                }

                if (oriPlayer != null) {
                    oriPlayer.start();
                    if (pausePostion != 0) {
                        oriPlayer.seekTo(pausePostion);
                    }
                    oriPlayer.pause();
                }

                try {
                    // Blocks the calling thread for 100 ms; an interrupt only cuts the wait short.
                    Thread.sleep(100);
                    LogMgr.i("start", "start--sleep 100 ms");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (accPlayer != null) {
                    accPlayer.start();
                }

                if (oriPlayer != null) {
                    oriPlayer.start();
                }

                // Capture starts after both players resume; super.start then sets the time base,
                // so position counts from this point.
                audioRecord.start();
                onStateChanged(PlayState.Active, true);
                result = bufferSize;
                super.start();
            }
        }
        return result;
    }

    @Override
    public void stop() {
        // state stays null until start or release first sets it, so stop on a fresh recorder does
        // nothing.
        if (state != null && state != PlayState.Stop && audioRecord != null) {
            state = PlayState.Stop;
            // Unlike onStateChanged, this calls the listener directly on the caller's thread,
            // before release posts its own Pause notice.
            if (onStateChangedListener != null)
                onStateChangedListener.onStateChanged(state);
            release();
        }
    }

    @Override
    public void pause() {
        // When not recording, listeners are told Pause but the stored state is kept; only an
        // active recorder changes state and pauses the native capture.
        if (state != PlayState.Active) {
            onStateChanged(PlayState.Pause, false);
        } else if (audioRecord != null) {
            onStateChanged(PlayState.Pause, true);
            audioRecord.pause();
        }
    }

    @Override
    public void save(String finalAudioFile) {
        if (!TextUtils.isEmpty(finalAudioFile)) {
            try {
                File saveFile = new File(finalAudioFile);
                if (saveFile != null) {
                    // An existing target is deleted first so the move does not run into an older
                    // file.
                    if (saveFile.exists())
                        saveFile.delete();
                }

                File tempFile = fl.recordTempFile();
                // Moves the temporary take to the target; any leftover temporary file is then
                // deleted, and errors are only printed.
                FileUtils.moveFile(tempFile.getAbsolutePath(), finalAudioFile, true);

                if (tempFile.exists())
                    tempFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        try {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even if stop or release throws, so state always ends as Pause and the pause
            // position returns to zero.
            onStateChanged(PlayState.Pause, true);
            pausePostion = 0;
        }
    }

    @Override
    public void onFrameCallbackBuffer(byte[] buffer, int length) {
        if (mRawDataCheckListener != null) {
            // Passes start, which at this point is the wall time of the previous frame, because
            // onDataProcess updates it afterwards.
            mRawDataCheckListener.onRawDataChecked(buffer, length, start);
        }
        onDataProcess(buffer);
    }

    @Override
    public void setOriPlayer(PlayerBase oriPlayer) {
        this.oriPlayer = oriPlayer;
    }

    @Override
    public void setPausePosition(int position) {
        pausePostion = position;
    }
}
