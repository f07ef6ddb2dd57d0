/*
 * Same check as the first hide-hint task: it acts only while keyVersion is positive and matches
 * callVersion, then zeroes keyVersion so no other message acts.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.observer.VersionedMessage;

/**
 * 隐藏提示
 */
class MVFragmentHideHintTaskSecond extends VersionedMessage {

	final MVFragment fragment;

	MVFragmentHideHintTaskSecond(MVFragment fragment, int version) {
		super(version);
		this.fragment = fragment;
	}

	@Override
	public void call() {
		if (MVFragment.keyVersion > 0 && MVFragment.keyVersion == this.callVersion) {
			fragment.viewHolder.setHintVisible(false);
			MVFragment.keyVersion = 0;
		}
	}

}
