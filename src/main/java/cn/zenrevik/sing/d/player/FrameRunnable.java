/*
 * Carries one frame to the recorder's data listener when run on the recorder's handler thread; the
 * array is handed on as given.
 */
package cn.zenrevik.sing.d.player;

class FrameRunnable implements Runnable {
    final RecorderBase recorder;
    final byte[] data;
    
    FrameRunnable(RecorderBase recorder, byte[] data) {
        this.recorder = recorder;
        this.data = data;
    }
    
    @Override
    public void run() {
        recorder.dataListener.onAudioData(data);
    }
}
