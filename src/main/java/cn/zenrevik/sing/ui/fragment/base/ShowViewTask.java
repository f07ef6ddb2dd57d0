/*
 * Second step for a successful refresh. After checking that the inflater, container and state are
 * non-null and the fragment is alive, it passes the stored state, reload flag and data to the
 * fragment callback's onRefresh.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.zenrevik.observer.VersionedMessage;

class ShowViewTask extends VersionedMessage {
	final ShowStateTask parentTask;
	final LayoutInflater inflater;
	final ViewGroup container;

	ShowViewTask(ShowStateTask parentTask, LayoutInflater inflater, ViewGroup container) {
		this.parentTask = parentTask;
		this.inflater = inflater;
		this.container = container;
	}

	@Override
	public void call() {
		if (inflater != null && container != null && this.parentTask.state != null) {

			if (this.parentTask.callback.fragment.isFragmentAlive()) {
				this.parentTask.callback.fragment.callback.onRefresh(this.parentTask.state, this.parentTask.reload,
						this.parentTask.data);

			}
		}
	}
}
