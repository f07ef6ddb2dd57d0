/*
 * Handles the title bar's back button by closing the current fragment through FragmentControl; the
 * handler never uses the stored fragment reference.
 */
package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener;
import cn.zenrevik.ui.fragment.FragmentControl;

class BackClickListener implements OnBackClickListener {
	final KSingRomoteMusicListIndex fragment;

	BackClickListener(KSingRomoteMusicListIndex kSingRomoteMusicListIndex) {
		fragment = kSingRomoteMusicListIndex;
	}

	@Override
	public void onBackStack() {
		FragmentControl.getInstance().closeFragment();
	}
}
