/*
 * Records microphone PCM through an AudioRecord on a background thread, appending it to a
 * temporary file supplied by AudioFiles, and starts the accompaniment and original-vocal players
 * so they run alongside the recording. Calls must run prepare, then start, then pause and start
 * again as often as needed, then stop or release, and finally save, which moves the temporary file
 * to its destination. The recording thread and the caller share the inherited state, the
 * AudioRecord and stateSyncObj. The thread waits on stateSyncObj while paused, and start and
 * release notify that monitor to wake it.
 */
package cn.zenrevik.sing.service.media;

import cn.zenrevik.sing.d.player.PlayState;
import cn.zenrevik.sing.d.player.PlayerBase;

import cn.zenrevik.sing.d.player.AudioFiles;
import static cn.zenrevik.sing.service.constants.Constants.RECORDER_AUDIO_FORMAT;
import static cn.zenrevik.sing.service.constants.Constants.RECORDER_CHANNEL_CONFIG;
import static cn.zenrevik.sing.service.constants.Constants.RECORDER_SAMPLE_RATE;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.sing.logic.AudioDenoise;
import cn.zenrevik.sing.service.constants.Constants;

import java.io.File;
import java.io.FileOutputStream;

public class DDAudioRecorder extends Recorder {

    private AudioRecord audioRecord;
    /**
     * Minimum recorder buffer rounded up to a whole number of denoiser frames; it is the read size
     * once recording is in sync.
     */
    private int bufferSize;
    private PlayerBase accPlayer;
    private PlayerBase oriPlayer;

    private boolean isSyncOper;
    /**
     * Unrounded minimum buffer size, used for warm-up reads and for reads after an error.
     */
    private int skipBufferSize;
    private int packetCount;

    private Thread threadAudioRecord;
    /**
     * Monitor the recording thread waits on while paused.
     */
    private Object stateSyncObj = new Object();

    /** 录音保存的路径 */
    private AudioFiles fileLogic;
    private int pausePostion = 0;

    public DDAudioRecorder() {
        fileLogic = new AudioFiles();
    }

    /** 
     * 通知线程唤醒
     */
    private void notifyRecordThread() {
        try {
            synchronized (stateSyncObj) {
                stateSyncObj.notifyAll();
            }
        } catch (IllegalMonitorStateException e) {
            e.printStackTrace();
        }
    }
    
    /** 
     * 录制声音 
     */
    private void writeAudioDataToFile() {

        FileOutputStream fos = null;
        isSyncOper = false;
        packetCount = 0;
        File fileTmp = fileLogic.recordTempFile();
        AudioDenoise mAudioDenoise = null;
        try {
            fos = new FileOutputStream(fileTmp, true);

            // 初始化降噪器
            mAudioDenoise = new AudioDenoise(RECORDER_SAMPLE_RATE, RECORDER_AUDIO_FORMAT,
                    Constants.RECORDER_CHANNEL_COUNT, -10);

            byte data[] = new byte[bufferSize];
            int read = 0;
            long begin = 0;
            begin = System.currentTimeMillis();

            // The loop also ends when release nulls audioRecord. An InterruptedException from wait
            // lands in the catch below and ends recording.
            while ((state == PlayState.Active || state == PlayState.Pause) && audioRecord != null) {
                if (state == PlayState.Pause) {
                    synchronized (stateSyncObj) {
                        if (state == PlayState.Pause)
                            stateSyncObj.wait();
                        // Woken by release or stop rather than by resume, so the thread exits
                        // instead of writing.
                        if (state != PlayState.Active)
                            break;

                        // 释放锁定后启动伴奏和原唱
                        if (accPlayer != null) {
                            accPlayer.start();
                            // Resumes both players at the position given through setPausePosition.
                            // release resets that position to 0.
                            accPlayer.seekTo(pausePostion);
                        }
                        if (oriPlayer != null) {
                            oriPlayer.start();
                            oriPlayer.seekTo(pausePostion);
                        }
                    }
                }

                // 异常情况处理
                if (read == AudioRecord.ERROR_INVALID_OPERATION || read == AudioRecord.ERROR_BAD_VALUE) {
                    read = audioRecord.read(data, 0, skipBufferSize);
                    if (mRawDataCheckListener != null) {
                        mRawDataCheckListener.onRawDataChecked(data, read, begin);
                    }
                    continue;
                }

                if (isSyncOper) {
                    read = audioRecord.read(data, 0, bufferSize);
                    if (mRawDataCheckListener != null) {
                        mRawDataCheckListener.onRawDataChecked(data, read, begin);
                    }
                    if (read < 0)
                        continue;

                    // 降噪处理
                    if (mAudioDenoise != null)
                        mAudioDenoise.preprocess(data, 0, bufferSize);

                    fos.write(data, 0, read);
                    onDataProcess(data);
                } else {
                    // Warm-up: the first two reads go only to the listener and are not written to
                    // the file.
                    read = audioRecord.read(data, 0, skipBufferSize);

                    if (mRawDataCheckListener != null) {
                        mRawDataCheckListener.onRawDataChecked(data, read, begin);
                    }

                    // 第一次读完数据，启动同步处理逻辑
                    if (packetCount == 0) {
                        if (accPlayer != null) {
                            accPlayer.seekTo(0);
                            accPlayer.start();
                        }
                        if (oriPlayer != null) {
                            oriPlayer.seekTo(0);
                            oriPlayer.start();
                        }

                    } else if (packetCount == 1) {
                        isSyncOper = true;
                    }

                    packetCount++;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mAudioDenoise != null)
                mAudioDenoise.release();

            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void pause() {
        if (state != PlayState.Active) {
            // When not recording, only the Pause state is reported. Otherwise the AudioRecord
            // stops and the thread blocks at the top of its next loop pass.
            onStateChanged(PlayState.Pause, false);
        } else if (audioRecord != null) {
            onStateChanged(PlayState.Pause, true);
            audioRecord.stop();
        }
    }

    @Override
    public int prepare(PlayerBase accPlayer, PlayerBase oriPlayer) {
        // Clears any earlier recorder and thread first, so prepare can be called again.
        release();
        if (state == PlayState.Active) {
            // Returns -100 when still active, ERROR_BAD_VALUE for an unsupported format, 0 when
            // the recorder fails to initialise, -2 on an exception, and otherwise the rounded
            // buffer size.
            return -100;
        }

        try {
            bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLE_RATE, RECORDER_CHANNEL_CONFIG,
                    RECORDER_AUDIO_FORMAT);
            if (bufferSize == AudioRecord.ERROR_BAD_VALUE) {
                return AudioRecord.ERROR_BAD_VALUE;
            } else {
                skipBufferSize = bufferSize;
                int fpb = AudioDenoise.getBytesPerFrame(RECORDER_SAMPLE_RATE, RECORDER_AUDIO_FORMAT,
                        Constants.RECORDER_CHANNEL_COUNT);
                if (bufferSize <= fpb) {
                    bufferSize = fpb;
                } else {
                    // Rounds up to a frame multiple. For example, with a minimum of 3584 and 882
                    // bytes per frame, more = 56, so bufferSize = 3584 + 882 - 56 = 4410.
                    int more = bufferSize % fpb;
                    if (more != 0) {
                        bufferSize = bufferSize + fpb - more;
                    }
                }

                audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, RECORDER_SAMPLE_RATE, RECORDER_CHANNEL_CONFIG,
                        RECORDER_AUDIO_FORMAT, bufferSize);
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    return 0;
                }

                this.accPlayer = accPlayer;
                this.oriPlayer = oriPlayer;
                // 删除旧的录音文件
                fileLogic.recordTempFile().delete();
                return bufferSize;
            }

        } catch (Exception e) {
            return -2;
        }
    }

    @Override
    public void release() {
        try {
            if (audioRecord != null) {
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
                    audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (state != PlayState.Stop)
                this.onStateChanged(PlayState.Pause, true);
            // Wakes a paused thread so it can see the new state or the null recorder and exit.
            // Nulling the thread makes the next start create a fresh one.
            notifyRecordThread();
            threadAudioRecord = null;
            pausePostion = 0;
        }
    }

    @Override
    public void save(String newFileName) {
        // A null or empty name does nothing. Any existing target is deleted before the move.
        if (TextUtils.isEmpty(newFileName))
            return;

        try {
            File fileTmp = new File(newFileName);
            if (fileTmp != null && fileTmp.exists())
                fileTmp.delete();

            File oldFile = fileLogic.recordTempFile();

            FileUtils.moveFile(oldFile.getAbsolutePath(), newFileName, true);
            if (oldFile.exists()) {
                oldFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOriPlayer(PlayerBase oriPlayer) {
        this.oriPlayer = oriPlayer;
    }

    @Override
    public void setPausePosition(int pos) {
        this.pausePostion = pos;
    }

    @Override
    public int start() {
        if (state == PlayState.Active) {
            return -100;
        } else if (audioRecord == null) {
            return -1;
        } else if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            onStateChanged(PlayState.Active, false);
            return -1;
        }

        boolean isResume = false;
        // An existing thread means it is paused inside the loop, so this call is a resume rather
        // than a new recording.
        if (threadAudioRecord == null) {
            threadAudioRecord = new Thread(new Runnable() {
                @Override
                public void run() {
                    writeAudioDataToFile();
                }
            });
            threadAudioRecord.setName("ThreadAudioRecord");
        } else {
            isResume = true;
        }

        audioRecord.startRecording();
        // Active must be set before the thread starts or is notified, otherwise the loop condition
        // or the post-wait check would end it.
        onStateChanged(PlayState.Active, true);

        if (isResume) {
            notifyRecordThread();
        } else {
            threadAudioRecord.start();
            super.start();
        }

        return bufferSize;
    }

    @Override
    public void stop() {
        if (state != null && state != PlayState.Stop && audioRecord != null) {
            // Stop is set before release so that release does not switch the state back to Pause.
            onStateChanged(PlayState.Stop, true);
            release();
        }
    }
}
