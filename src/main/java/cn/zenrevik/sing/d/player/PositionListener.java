/*
 * Callback that receives a playback position in milliseconds.
 */
package cn.zenrevik.sing.d.player;

public interface PositionListener {
	public void onPosition(long position);
}
