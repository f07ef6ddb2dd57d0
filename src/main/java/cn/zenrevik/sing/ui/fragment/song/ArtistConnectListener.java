/*
 * Runs once a network check passes after a tap on the sectioned list. It looks up the tapped row
 * in the fragment's allItems by the stored position and opens that row's artist page.
 */
package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;

class ArtistConnectListener implements OnClickConnectListener {
	final ArtistItemClickListener listener;
	private final int pos;

	ArtistConnectListener(ArtistItemClickListener artistItemClickListener, int pos) {
		this.listener = artistItemClickListener;
		this.pos = pos;
	}

	@Override
	public void onClickConnect() {
		KSingNavigator.showArtistFragment(
				listener.fragment.allItems.get(pos).artist);
	}
}
