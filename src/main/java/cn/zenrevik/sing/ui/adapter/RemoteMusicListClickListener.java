/*
 * Click handler for a category row: it runs the network check on the main activity and then,
 * through RemoteMusicListConnectListener, opens the artist page for the list it was built with.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingRomteMusicList;
import cn.zenrevik.sing.util.SingUtils;

class RemoteMusicListClickListener implements View.OnClickListener {

	final RemoteMusicListAdapter adapter;
	final KSingRomteMusicList list;

	RemoteMusicListClickListener(RemoteMusicListAdapter adapter,
			KSingRomteMusicList list) {
		this.adapter = adapter;
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		MainActivity mainActivity = MainActivity.getInstance();
		SingUtils.checkNetworkThen(mainActivity, new RemoteMusicListConnectListener(
				this));
	}
}
