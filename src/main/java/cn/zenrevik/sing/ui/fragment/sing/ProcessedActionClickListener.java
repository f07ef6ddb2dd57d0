/*
 * Handles the processed screen's buttons by action code. Code 2 releases the player and exits,
 * code 3 saves and exits once logged in, and code 4 resets the effect and returns to singing with
 * the same accompaniment and volumes.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import android.view.View;
import android.view.View.OnClickListener;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.sing.util.SingUtils;

class ProcessedActionClickListener implements OnClickListener {
	final KSingProcessedFragment fragment;
	final int action;
	ProcessedActionClickListener(KSingProcessedFragment fragment, int action) {
		this.fragment = fragment;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		switch (action) {
		case 2:
			fragment.releasePlayer();
			fragment.exitApp();
			break;
		case 3:
			if (fragment.checkLogin()) {
				// A take rejected by SingUtils.isOverOneMinute shows a toast asking for more
				// singing, and nothing is saved.
				if (!SingUtils.isOverOneMinute(fragment.duration)) {
					ToastUtils2.show("时间太短啦，多唱几句再发布吧！");
					break;
				}
				fragment.saveAndExit();
			}
			break;
		case 4:
			fragment.setSongEffect(-12);
			fragment.releasePlayer();
			fragment.showSingFragment(fragment.accompany, fragment.accompanyVolume, fragment.singerVolume);
			break;
		}
	}
}
