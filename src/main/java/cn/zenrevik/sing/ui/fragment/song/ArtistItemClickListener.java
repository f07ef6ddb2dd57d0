package cn.zenrevik.sing.ui.fragment.song;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;

/**
 * Each click goes through SingUtils.checkNetworkThen with a callback that jumps to the clicked
 * row's artist.
 */
class ArtistItemClickListener implements AdapterView.OnItemClickListener {
	final KSingRomoteMusicListIndex fragment;

	ArtistItemClickListener(KSingRomoteMusicListIndex kSingRomoteMusicListIndex) {
		fragment = kSingRomoteMusicListIndex;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SingUtils.checkNetworkThen(MainActivity.getInstance(), new ArtistConnectListener(this, position));
	}

}
