/*
 * Handles a tap on a local accompaniment row by running a network check first and handing the row
 * to AccompanyConnectListener.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;

class LocalAccompanyItemClickListener implements OnItemClickListener {
	final KSingLocalAccompanyFragment fragment;

	LocalAccompanyItemClickListener(KSingLocalAccompanyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows with id -1 do nothing.
		if (id == -1) {
			return;
		}

		// parent and position are captured now, but the item is read only when the network check
		// calls back.
		SingUtils.checkNetworkThen(MainActivity.getInstance(),
				new AccompanyConnectListener(this, parent, position));
	}
}
