/*
 * When the title bar's right button is tapped, asks the user fragment to show its more dialog.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.ui.common.KwTitleBar;

/**
 * 个人资料页点击右上角按钮
 */
class UserRightRefreshListener implements KwTitleBar.OnRightClickListener {

    final KSingUserFragment fragment;

    UserRightRefreshListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRightClick() {
        fragment.showMoreDialog();
    }
}
