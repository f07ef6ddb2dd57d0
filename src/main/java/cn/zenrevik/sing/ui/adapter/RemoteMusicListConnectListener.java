/*
 * Runs after the network check and opens the artist fragment for the category list held by the
 * click listener.
 */
package cn.zenrevik.sing.ui.adapter;

import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class RemoteMusicListConnectListener implements BaseQukuFragment.OnClickConnectListener {
	final RemoteMusicListClickListener host;

	RemoteMusicListConnectListener(RemoteMusicListClickListener host) {
		this.host = host;
	}

	@Override
	public void onClickConnect() {
		KSingNavigator.showArtistFragment(host.list);
	}
}
