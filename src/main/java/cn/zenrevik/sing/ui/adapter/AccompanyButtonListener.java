package cn.zenrevik.sing.ui.adapter;

import android.app.Activity;
import android.view.View;

import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.util.SingUtils;

/**
 * Play or download handler for one accompaniment. The host's getContext() result is cast to
 * Activity.
 */
class AccompanyButtonListener implements View.OnClickListener {
	@SuppressWarnings("synthetic-access")
	final KSingAccompanyAdapter host;
	final KSingAccompany accompany;

	@SuppressWarnings("synthetic-access")
	AccompanyButtonListener(KSingAccompanyAdapter host, KSingAccompany accompany) {
		this.host = host;
		this.accompany = accompany;
	}

	public void onClick(View v) {
		SingUtils.playOrDownloadAccompany(accompany,
				(Activity) host.getContext());
	}
}
