/*
 * Callback told of each PlayState change.
 */
package cn.zenrevik.sing.d.player;

public interface StateListener {
	void onStateChanged(PlayState state);
}
