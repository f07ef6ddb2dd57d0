package cn.zenrevik.sing.ui.fragment.message;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

/**
 * Back closes the current fragment through FragmentControl.
 */
class MessageDetailBackListener implements KwTitleBar.OnBackClickListener {
	final MessageDetailListFragment fragment;
	MessageDetailBackListener(MessageDetailListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBackStack() {
		FragmentControl.getInstance().closeFragment();
	}
}
