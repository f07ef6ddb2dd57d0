/*
 * Contract for ring playback: prepareRing selects a rid, then play, pause or resume it, with state
 * reported to one registered listener.
 */
package cn.zenrevik.ui.ring;

import cn.zenrevik.app.core.Lifecycle;

public interface IRingPlayControl extends Lifecycle {
	int getCurrentRid();

	void pauseRing();

	void playOrPauseRing(String uri, int rid);

	void playRing(String uri, int rid);

	void prepareRing(int rid);

	void registerPlayRingStateListener(RingPlayControlImpl.PlayRingStateListener playRingStateListener);

	void resumeRing();
}
