/*
 * Receives each recorded frame with its byte count and a millisecond timestamp.
 */
package cn.zenrevik.sing.d.player;

public interface FrameCallback {
    public void onFrame(byte[] data, int size, long time);
}
