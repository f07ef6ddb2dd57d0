/*
 * Base for players, holding state, position and the listeners told of changes. notifyState and
 * notifyPosition set the field at once on the calling thread but post the listener call to a
 * Handler bound to the Looper of the thread that built the player, so that thread needs a Looper
 * and callbacks arrive there.
 */
package cn.zenrevik.sing.d.player;

import android.os.Handler;

public abstract class PlayerBase {
    protected StateListener stateListener;
    protected PositionListener positionListener;
    protected Handler handler = new Handler();
    public PlayState state;
    public long position;
    
    public abstract int start();
    public abstract int pause();
    public abstract void seekTo(int milliseconds);
    
    public int getPosition() {
        return 0;
    }
    
    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }
    
    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }
    
    protected void notifyPosition(long position) {
        this.position = position;
        if (positionListener != null) {
            handler.post(new PositionRunnable(this, position));
        }
    }
    
    protected void notifyState(PlayState state) {
        this.state = state;
        if (stateListener != null) {
            handler.post(new StateRunnable(this, state));
        }
    }
    
    public void mute() {
    }
}
