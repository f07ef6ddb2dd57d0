/*
 * Connects an online task's listener to a KSingOnlineFragment. Background parsing goes straight to
 * the fragment. Refresh outcomes are not applied to views here; they are posted through
 * ObserverManager as a ShowStateTask.
 */
package cn.zenrevik.sing.ui.fragment.base;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.sing.ui.extra.KSingOnlineTask;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 加载数据回调
 */
class DataCallback implements KSingOnlineTask.OnStateViewListener {
	final KSingOnlineFragment fragment;

	DataCallback(KSingOnlineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Object onBackgroundParser(String[] params) throws EmptyDataException, IOException, JSONException, XmlPullParserException {
		return fragment.onBackgroundParser(params);
	}

	@Override
	public void onRefresh(OnlineFragmentState state, boolean isSuccess, Object t) {
		// isSuccess becomes ShowStateTask's reload flag. That flag decides whether the fragment's
		// own callback gets the result or a state view is shown.
		ObserverManager.getInstance().post(new ShowStateTask(this, isSuccess, state, t));
	}
}
