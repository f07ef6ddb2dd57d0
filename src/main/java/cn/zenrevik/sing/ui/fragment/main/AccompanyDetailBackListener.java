/*
 * Handles the title bar back tap for a KSingAccompanyDetailFragment by closing the current
 * fragment through the shared FragmentControl instance.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

class AccompanyDetailBackListener implements KwTitleBar.OnBackClickListener {
    final KSingAccompanyDetailFragment fragment;

    AccompanyDetailBackListener(final KSingAccompanyDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackStack() {
        FragmentControl.getInstance().closeFragment();
    }
}
