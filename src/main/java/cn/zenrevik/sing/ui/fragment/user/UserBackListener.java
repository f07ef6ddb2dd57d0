/*
 * When the user page title bar's back button is tapped, asks the FragmentControl singleton to
 * close the current fragment.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

/**
 * 返回按钮
 */
class UserBackListener implements KwTitleBar.OnBackClickListener {
    final KSingUserFragment fragment;

    UserBackListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackStack() {
        FragmentControl.getInstance().closeFragment();
    }
}
