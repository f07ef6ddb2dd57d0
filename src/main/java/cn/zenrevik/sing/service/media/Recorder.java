/*
 * Base for recorders: it holds the listeners, the playback state and an elapsed-time counter, and
 * delivers every listener callback through a Handler, so listeners run on that Handler's thread.
 * Subclasses set up recording in prepare, call start (which stamps the start time), and report
 * each captured buffer through onDataProcess, which also advances position by the wall time since
 * the previous buffer. State changes go through onStateChanged, which can either store the new
 * state or only announce it.
 */
package cn.zenrevik.sing.service.media;

import cn.zenrevik.sing.d.player.PlayState;
import cn.zenrevik.sing.d.player.StateListener;
import cn.zenrevik.sing.d.player.PositionListener;
import cn.zenrevik.sing.d.player.AudioDataListener;
import cn.zenrevik.sing.d.player.PlayerBase;

import android.os.Handler;
import android.view.Surface;


/**
 * 录音的虚基类
 * 
 *
 */
public abstract class Recorder {
    /**
     * Returned instead of a buffer size when recording is requested while state is Active.
     */
    public static final int ERROR_IS_RECORDING = -100;

    protected StateListener onStateChangedListener;
    protected AudioDataListener onDataProcessListener;
    protected PositionListener onPositionChangedListener;
    /**
     * Created on the thread that constructs the recorder, so that thread must have a Looper; every
     * listener call posted here runs on it.
     */
    protected Handler handler = new Handler();
    protected RawDataCheckListener mRawDataCheckListener;

    /**
     * Elapsed recording time in milliseconds, summed from the gaps between buffers; start holds
     * the wall-clock time of the last buffer or of the last start() call.
     */
    public long position;
    protected long start;
    public PlayState state;

    /**
     * 设置开始、结束、播放中的状态改变监听器
     * 
     * @param listener
     * 监听器具体实现
     */
    public void setOnStateChangedListener(StateListener listener) {
        this.onStateChangedListener = listener;
    }

    /**
     * 设置录音数据处理监听器
     * 
     * @param listener
     * 监听器具体实现
     */
    public void setOnDataProcessListener(AudioDataListener listener) {
        this.onDataProcessListener = listener;
    }

    /**
     * 设置播放位置变化监听器
     * 
     * @param listener
     * 监听器具体实现
     */
    public void setOnPositionChangedListener(PositionListener listener) {
        this.onPositionChangedListener = listener;
    }

    /**
     * Adds the time since the previous buffer to position, e.g. start 1000 and now 1023 add 23 ms,
     * then moves start forward so the next buffer counts only its own gap.
     */
    protected void onDataProcess(byte[] data) {
        long end = System.currentTimeMillis();
        position += end - start;
        start = end;
        if (onDataProcessListener != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onDataProcessListener.onAudioData(data);
                }
            });
    }

    protected void onPositionChanged() {
        if (onPositionChangedListener != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onPositionChangedListener.onPosition(position);
                }
            });
    }

    /**
     * 状态变化时，发送通知给具体负责实现状态变化的监听器
     * 
     * @param state
     * @param isCall
     */
    protected void onStateChanged(final PlayState state, boolean isCall) {
        // With isCall false the listener hears the new state but the stored state is left as it
        // was.
        if (isCall) {
            this.state = state;
        }
        if (onStateChangedListener != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onStateChangedListener.onStateChanged(state);
                }
            });
    }

    /**
     * 准备录音
     * 
     * @return
     * 是否准备成功的状态
     */
    public abstract int prepare(PlayerBase accPlayer, PlayerBase oriPlayer);

    /**
     * 开始录音
     */
    public int start() {
        // Only stamps the time base for position; it returns 0 and starts no capture itself.
        start = System.currentTimeMillis();
        return 0;
    }

    /**
     * 停止录音
     */
    public abstract void stop();

    /**
     * 停止并保存录音
     */
    public void stop(String finalAudioFile) {
        // Runs save before stop, so the file is handled before the recorder is stopped.
        save(finalAudioFile);
        stop();
    }

    public abstract void pause();

    /**
     * 保存录音
     */
    public abstract void save(String finalAudioFile);

    /**
     * 释放录音资源
     */
    public abstract void release();

    /**
     * 设置Camera的预览显示surface对象
     * 
     * @param surface
     */
    public void setPreviewDisplay(Surface surface) {

    }

    public void setRawDataCheckListener(RawDataCheckListener listener) {
        mRawDataCheckListener = listener;
    }

    public abstract void setOriPlayer(PlayerBase oriPlayer);

    public abstract void setPausePosition(int position);

    public interface RawDataCheckListener {
        /**
         * Receives each raw buffer, its valid length in bytes and a time value supplied by the
         * recorder.
         */
        public void onRawDataChecked(byte[] src, int len, long postion);
    }
}
