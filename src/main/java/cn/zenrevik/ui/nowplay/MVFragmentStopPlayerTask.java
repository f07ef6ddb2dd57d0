/*
 * A Runnable that stops the player captured at construction and then detaches its display. It acts
 * on that instance even if the fragment later holds another.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.service.remote.kwplayer.core.SystemVideoPlayer;

class MVFragmentStopPlayerTask implements Runnable {

	final MVFragment fragment;

	final SystemVideoPlayer player;

	MVFragmentStopPlayerTask(MVFragment fragment, SystemVideoPlayer player) {
		this.fragment = fragment;
		this.player = player;
	}

	@Override
	public void run() {
		player.stop();
		player.setDisplay(null);
	}

}
