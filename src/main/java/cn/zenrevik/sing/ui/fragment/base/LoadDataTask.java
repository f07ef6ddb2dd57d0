/*
 * Runs a fragment's loadContent and reports the outcome as two posted messages: a loading message
 * first, then one result message carrying the state and data.
 */
package cn.zenrevik.sing.ui.fragment.base;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

/**
 * 加载任务
 */
 class LoadDataTask extends VersionedMessage {
	final KSingLocalFragment fragment;

	LoadDataTask(KSingLocalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void call() {
		ObserverManager.getInstance().post(new ShowLoadingTask(this));
		// EmptyDataException maps to EMPTY and any other exception maps to FAILURE. In both cases
		// the data passed on stays null.
		OnlineFragmentState state = OnlineFragmentState.SUCCESS;
		Object t = null;
		try {
			t = fragment.loadContent();
		} catch (EmptyDataException e) {
			state = OnlineFragmentState.EMPTY;
		} catch (Exception e) {
			e.printStackTrace();
			state = OnlineFragmentState.FAILURE;
		}
		ObserverManager.getInstance().post(new ShowResultTask(this, state, t));
	}
}
