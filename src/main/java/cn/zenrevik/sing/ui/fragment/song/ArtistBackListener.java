/*
 * Back handler for the artist title bar; pressing back closes the current fragment through the
 * FragmentControl singleton.
 */
package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener;
import cn.zenrevik.ui.fragment.FragmentControl;

class ArtistBackListener implements OnBackClickListener {
	final KSingArtistFragment fragment;

	ArtistBackListener(KSingArtistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBackStack() {
		FragmentControl.getInstance().closeFragment();
	}

}
