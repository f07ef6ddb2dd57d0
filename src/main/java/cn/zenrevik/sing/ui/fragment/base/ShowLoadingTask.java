/*
 * Posted by LoadDataTask before loading begins. It replaces the fragment's content area with the
 * loading view, and does nothing if the fragment is no longer alive.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.view.View;

import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

/**
 * 显示加载中
 */
 class ShowLoadingTask extends VersionedMessage {
	final LoadDataTask loadTask;

	ShowLoadingTask(LoadDataTask loadTask) {
		this.loadTask = loadTask;
	}

	@Override
	public void call() {

		if (loadTask.fragment.isFragmentAlive()) {
			View v = loadTask.fragment.onCreateLoadingView(loadTask.fragment.getLayoutInflater(), loadTask.fragment
					.getContentContainer());
			loadTask.fragment.showContentView(v, OnlineFragmentState.LOADING);
		}
	}
}
