/*
 * Versioned message that, when called, switches the song main fragment to its local record page.
 */
package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.observer.VersionedMessage;

class SongMainSwitchCallback extends VersionedMessage {
	final KSingSongMainFragment fragment;

	SongMainSwitchCallback(KSingSongMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void call() {
		fragment.selectPage(KSingSongMainFragment.PAGER_LOCAL_RECORD);
	}

}
