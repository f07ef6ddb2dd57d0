/*
 * Runs once a network check passes after a tap on the hot-singer list. It reads the tapped row
 * from the fragment's allItems by its stored position and opens that row's artist page.
 */
package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;

class HotMusicConnectListener implements OnClickConnectListener {
	final HotMusicItemClickListener listener;
	private final int position;

	HotMusicConnectListener(
			HotMusicItemClickListener hotMusicItemClickListener, int position) {
		listener = hotMusicItemClickListener;
		this.position = position;
	}

	@Override
	public void onClickConnect() {
		KSingNavigator.showArtistFragment(
				listener.fragment.allItems.get(this.position).artist);
	}
}
