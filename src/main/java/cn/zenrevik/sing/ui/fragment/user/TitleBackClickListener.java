/*
 * Back handler that setupTitleBar installs on every profile page; it hands closing to
 * FragmentControl and does not use the fragment reference it keeps.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

class TitleBackClickListener implements KwTitleBar.OnBackClickListener {
    final KSingUserFragment fragment;

    TitleBackClickListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackStack() {
        FragmentControl.getInstance().closeFragment();
    }
}
