/*
 * Message that logs a notice and then calls onStart on its observer, which must be a
 * ThreeMethodObserverAdapter for the cast to hold.
 */
package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.core.listener.music.ThreeMethodObserverAdapter;
import cn.zenrevik.observer.Message2;

class LocalRecordPauseCallback extends Message2 {
	final KSingSongMainFragment fragment;

	LocalRecordPauseCallback(KSingSongMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void call() {
		AppLogger.logFatal("本地录音暂停通知", "");
		((ThreeMethodObserverAdapter) this.ob).onStart();
	}

}
