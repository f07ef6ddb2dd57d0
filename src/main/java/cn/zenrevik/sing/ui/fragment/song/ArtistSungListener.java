/*
 * Writes a count into the artist page description when a result flagged for KSingArtistFragment
 * arrives.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.text.TextUtils;

import cn.zenrevik.core.listener.music.TwoStringObserverAdapter;

class ArtistSungListener extends TwoStringObserverAdapter {
	final KSingArtistFragment fragment;

	ArtistSungListener(KSingArtistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(String number, String flag) {
		// 1. That's not me.
		if (flag != KSingArtistFragment.class.getName()) {
			return;
		}

		// 2. That's me.
		if (TextUtils.isEmpty(number)) {
			// An empty count leaves the description unchanged.
			return;
		}
		this.fragment.descriptionView.setText(number + "人唱过");
	}

}
