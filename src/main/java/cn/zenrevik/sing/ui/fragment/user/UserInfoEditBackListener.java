/*
 * When the back button on the resume editor's title bar is tapped, hides the soft keyboard for the
 * fragment's activity and then closes the current fragment.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.utils.InputMethodUtil;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

/**
 * 编辑头部返回按钮
 */
class UserInfoEditBackListener implements KwTitleBar.OnBackClickListener {

    final KSingEditIndividualResumeFragment fragment;

    UserInfoEditBackListener(KSingEditIndividualResumeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackStack() {
        // The keyboard is hidden first, while the activity can still be reached through the
        // fragment that is about to close.
        InputMethodUtil.hideSoftInput(fragment.getActivity());
        FragmentControl.getInstance().closeFragment();
    }
}
