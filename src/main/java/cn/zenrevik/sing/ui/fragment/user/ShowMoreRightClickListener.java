/*
 * Title-bar right-button handler on other users' pages; it opens the more dialog that holds the
 * Report action.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.ui.common.KwTitleBar;

class ShowMoreRightClickListener implements KwTitleBar.OnRightClickListener {
    final KSingUserFragment fragment;

    ShowMoreRightClickListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRightClick() {
        fragment.showMoreDialog();
    }
}
