package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.sing.utils.KSingJumperUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;

/**
 * position is used directly as an allItems index, which holds because the hot list shows allItems
 * in order.
 */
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
		KSingJumperUtils.JumpToSingerListMusic(
				listener.fragment.allItems.get(this.position).artist);
	}
}
