/*
 * Base for recorders, keeping the state, listeners and timing that subclasses share. Subclasses
 * call start to stamp lastTime, dispatchFrame for each captured frame and setState for changes.
 * Listener calls are posted to a Handler on the Looper of the thread that built the recorder.
 */
package cn.zenrevik.sing.d.player;

import android.os.Handler;

public abstract class RecorderBase {
    protected PositionListener positionListener;
    protected StateListener stateListener;
    protected FrameCallback frameListener;
    protected AudioDataListener dataListener;
    protected Handler handler = new Handler();
    /**
     * Wall-clock milliseconds of the last start or frame.
     */
    protected long lastTime;
    public PlayState state;
    /**
     * Sum of milliseconds between frames; start resets lastTime but not this, so it grows across
     * sessions. Start at 1000 with frames at 1023 and 1046 gives 46.
     */
    public long elapsed;
    
    public abstract void saveRecording(String path);
    public abstract int prepare(PlayerBase tuneplayer, PlayerBase accomplayer);
    public abstract void setSecondaryPlayer(PlayerBase accomplayer);
    public abstract void setStartPosition(int milliseconds);
    
    public int start() {
        lastTime = System.currentTimeMillis();
        return 0;
    }
    
    public void setDataListener(AudioDataListener dataListener) {
        this.dataListener = dataListener;
    }
    
    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }
    
    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }
    
    /**
     * With refresh false the listener hears the new state while the field keeps the old one.
     */
    protected void setState(PlayState state, boolean refresh) {
        if (refresh) {
            this.state = state;
        }
        if (stateListener != null) {
            handler.post(new RecorderStateRunnable(this, state));
        }
    }
    
    public void setFrameListener(FrameCallback frameListener) {
        this.frameListener = frameListener;
    }
    
    protected void dispatchFrame(byte[] data) {
        long now = System.currentTimeMillis();
        elapsed += now - lastTime;
        lastTime = now;
        if (dataListener != null) {
            handler.post(new FrameRunnable(this, data));
        }
    }
    
    public abstract void stop();
    public abstract void pause();
    public abstract void release();
}
