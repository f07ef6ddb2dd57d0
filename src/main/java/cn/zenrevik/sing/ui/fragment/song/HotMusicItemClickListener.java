package cn.zenrevik.sing.ui.fragment.song;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.utils.KSingUtils;

/**
 * Each click goes through KSingUtils.doNetworkRequest with a callback that jumps to the clicked
 * row's artist.
 */
class HotMusicItemClickListener implements AdapterView.OnItemClickListener {

	final KSingRomoteMusicListIndex fragment;

	HotMusicItemClickListener(KSingRomoteMusicListIndex kSingRomoteMusicListIndex) {
		fragment = kSingRomoteMusicListIndex;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		KSingUtils.doNetworkRequest(MainActivity.getInstance(), new HotMusicConnectListener(this, position));
	}
	
}
