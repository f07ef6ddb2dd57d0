/*
 * A versioned message whose call does nothing; it only holds the fragment it was built with.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.observer.VersionedMessage;

class MVFragmentNoopTask extends VersionedMessage {

	final MVFragment fragment;

	MVFragmentNoopTask(MVFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void call() {

	}

}
