/*
 * Message whose call invokes onDestroy on its observer, which must be a ThreeMethodObserverAdapter
 * for the cast to hold.
 */
package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.core.listener.music.ThreeMethodObserverAdapter;
import cn.zenrevik.observer.Message2;

class SongMainRefreshCallback extends Message2 {
    final KSingSongMainFragment fragment;

	SongMainRefreshCallback(KSingSongMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void call() {
        ((ThreeMethodObserverAdapter) this.ob).onDestroy();
	}

}
