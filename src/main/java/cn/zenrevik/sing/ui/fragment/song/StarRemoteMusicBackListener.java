/*
 * Back-button handler for the catalog fragment's title bar. On back it calls closeFragment on the
 * FragmentControl singleton, without passing which fragment.
 */
package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener;
import cn.zenrevik.ui.fragment.FragmentControl;

class StarRemoteMusicBackListener implements OnBackClickListener {
	final KSingStarRemoteMusic music;

	StarRemoteMusicBackListener(KSingStarRemoteMusic music) {
		this.music = music;
	}

	@Override
	public void onBackStack() {
		FragmentControl.getInstance().closeFragment();
	}

}
