/*
 * Renders one state into a fragment's content container, using an inflater and container supplied
 * by the caller. Each state maps to one view factory on the fragment, and the built view is shown
 * with that state. SUCCESS also marks the fragment's content as shown, which ShowStateTask later
 * checks when routing refreshes. Nothing happens if the inflater, container or state is null, or
 * if the fragment is no longer alive.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

/**
 * 显示状态界面
 */
 class ShowStateViewTask extends VersionedMessage {
	final KSingOnlineFragment fragment;
	final LayoutInflater inflater;
	final ViewGroup container;
	final OnlineFragmentState state;
	final Object data;

	ShowStateViewTask(KSingOnlineFragment fragment, LayoutInflater inflater, ViewGroup container, OnlineFragmentState state, Object data) {
		this.fragment = fragment;
		this.inflater = inflater;
		this.container = container;
		this.state = state;
		this.data = data;
	}

	@Override
	public void call() {
		if (inflater != null && container != null && this.state != null) {
			View v = null;

			if (fragment.isFragmentAlive()) {
				// A state without a case here leaves the current view unchanged.
				switch (this.state) {
				case LOADING:
					v = fragment.onCreateLoadingView(inflater, container);
					fragment.showContentView(v, this.state);
					break;
				case EMPTY:
					v = fragment.onCreateEmptyView(inflater, container);
					fragment.showContentView(v, this.state);
					break;
				// FAILURE uses the network-error view here, whereas ShowResultTask uses
				// onCreateFailureView.
				case FAILURE:
					v = fragment.createNetErrorView(inflater, container);
					fragment.showContentView(v, this.state);
					break;
				case ONLY_WIFI:
					v = fragment.onCreateOnlyWifiViewView(inflater, container);
					fragment.showContentView(v, this.state);
					break;
				case NET_UNAVAILABLE:
					v = fragment.onCreateNetUnavailableView(inflater, container);
					fragment.showContentView(v, this.state);
					break;
				case SUCCESS:
					// A SUCCESS without data only logs a trace. The current view stays and
					// contentShown is not changed.
					if (this.data != null) {
						v = fragment.createContentView(inflater, container, data);
						// contentShown is set before the null check, so it becomes true even when
						// the factory returns null.
						fragment.contentShown = true;
						if (v == null) {
							KwDebug.classicAssert(false, fragment.mSimpleName + " [onCreateContentView] return null");
						}
						fragment.showContentView(v, this.state);
					} else {
						AppLogger.logTrace("KSingFragment", fragment.mSimpleName + " [showOnlineView] OnlineFragmentState is Success, but t is null");
					}
					break;
				}
			}
		}
	}
}
