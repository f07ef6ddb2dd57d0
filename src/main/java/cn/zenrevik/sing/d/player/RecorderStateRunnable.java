/*
 * Delivers one recorder state change, fixed when posted, to the recorder's state listener on the
 * handler's thread.
 */
package cn.zenrevik.sing.d.player;

class RecorderStateRunnable implements Runnable {
    final RecorderBase recorder;
    final PlayState state;
    
    RecorderStateRunnable(RecorderBase recorder, PlayState state) {
        this.recorder = recorder;
        this.state = state;
    }
    
    @Override
    public void run() {
        recorder.stateListener.onStateChanged(state);
    }
}
