package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.core.listener.music.ThreeMethodObserverAdapter;

class LocalAccompanyCallback extends ThreeMethodObserverAdapter {
	final KSingLocalAccompanyFragment fragment;

	LocalAccompanyCallback(KSingLocalAccompanyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDestroy() {
		fragment.loadAccompanies();
	}

}
