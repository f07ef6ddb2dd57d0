/*
 * Click handler for one accompaniment row's button that passes the bound accompaniment and the
 * adapter's context to SingUtils.playOrDownloadAccompany. The cast to Activity throws
 * ClassCastException unless the adapter was built with an Activity context.
 */
package cn.zenrevik.sing.ui.adapter;

import android.app.Activity;
import android.view.View;

import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.util.SingUtils;

class AccompanyClickListener implements View.OnClickListener {
	@SuppressWarnings("synthetic-access")
	final AccompanyAdapter adapter;
	final KSingAccompany accompany;

	@SuppressWarnings("synthetic-access")
	AccompanyClickListener(AccompanyAdapter adapter, KSingAccompany accompany) {
		this.adapter = adapter;
		this.accompany = accompany;
	}

	public void onClick(View v) {
		SingUtils.playOrDownloadAccompany(this.accompany,
				(Activity) adapter.context);
	}
}
