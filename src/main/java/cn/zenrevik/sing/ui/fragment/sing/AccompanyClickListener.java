/*
 * Click handler for the accompaniment screen. Only action 3 does anything: it opens the local
 * recordings screen and then calls exitApp, which finishes the activity and kills the process.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import android.view.View;
import android.view.View.OnClickListener;

import cn.zenrevik.sing.util.KSingNavigator;

class AccompanyClickListener implements OnClickListener {
	final KSingProcessedFragment fragment;
	final int action;
	AccompanyClickListener(KSingProcessedFragment fragment, int action) {
		this.fragment = fragment;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		switch (action) {
		case 3:
			KSingNavigator.openLocalRecording(fragment.getActivity());
			fragment.exitApp();
			break;
		}
	}
}
