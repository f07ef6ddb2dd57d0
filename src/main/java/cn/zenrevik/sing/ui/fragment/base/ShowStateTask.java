/*
 * Decides how a refresh result reaches the screen. If the refresh succeeded and content is already
 * shown, it posts a ShowViewTask so the fragment's own callback handles the result. Otherwise it
 * asks the fragment to show the view for the state.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

/**
 * 显示状态
 */
 class ShowStateTask extends VersionedMessage {
	final DataCallback callback;
	final boolean reload;
	final OnlineFragmentState state;
	final Object data;

	ShowStateTask(DataCallback callback, boolean reload, OnlineFragmentState state, Object data) {
		this.callback = callback;
		this.reload = reload;
		this.state = state;
		this.data = data;
	}

	@Override
	public void call() {
		// When content is already shown but the fragment has no callback, a successful refresh
		// changes nothing.
		if (reload && callback.fragment.contentShown) {
			if (callback.fragment.callback != null) {
				FrameLayout container = callback.fragment.getContentContainer();
				LayoutInflater inflater = callback.fragment.getLayoutInflater();
				ObserverManager.getInstance().post(new ShowViewTask(this, inflater, container));
			}
		} else {
			callback.fragment.showStateView(state, data);
		}
	}
}
