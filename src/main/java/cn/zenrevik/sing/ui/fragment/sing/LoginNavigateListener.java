/*
 * Sends the user to the main screen's login first, then chains a follow-up request so navigation
 * continues to the sing activity's login target.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import android.view.View;
import android.view.View.OnClickListener;

import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.core.navi.Navigator;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.ui.activity.KSingSingActivity;

class LoginNavigateListener implements OnClickListener {
	final KSingProcessedFragment fragment;
	LoginNavigateListener(KSingProcessedFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// Built first so it can be attached as the next step of the main-screen request.
		NaviRequest naviRequest = Navigator.create(KSingSingActivity.class).setTarget(NaviTarget.NAVI_KSING_LOGIN);
		Navigator.create(MainActivity.class)
		.setTarget(NaviTarget.NAVI_MAIN_LOGIN)
		.setNext(naviRequest)
		.navigate(fragment.getActivity());
	}
}
