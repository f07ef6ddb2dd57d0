/*
 * Title-bar back handler for the message detail list; a back press asks the shared FragmentControl
 * instance to close a fragment.
 */
package cn.zenrevik.sing.ui.fragment.message;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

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
