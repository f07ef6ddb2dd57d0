/*
 * Click handler for a hottest-works row: when the clicked view is the row's clickable layout, it
 * runs a network check on the main activity and hands the view to HottestWorksConnectListener to
 * continue.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;

public class HottestWorksClickListener implements View.OnClickListener {

	final HottestWorksAdapter adapter;

	public HottestWorksClickListener(HottestWorksAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_hottestwork_id: {
				MainActivity mainActivity = MainActivity.getInstance();
				SingUtils.checkNetworkThen(mainActivity,
						new HottestWorksConnectListener(this, v));
				break;
			}
			// Clicks from any other view id are ignored.
			default:
				break;
		}
	}

}
