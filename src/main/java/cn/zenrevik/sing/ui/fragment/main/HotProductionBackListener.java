/*
 * Handles the hot-production page's title-bar back action by asking the FragmentControl singleton
 * to close the current fragment.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener;
import cn.zenrevik.ui.fragment.FragmentControl;

class HotProductionBackListener implements KwTitleBar.OnBackClickListener {
    final KSingHotProductionFragment fragment;

    HotProductionBackListener(KSingHotProductionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackStack() {
        FragmentControl.getInstance().closeFragment();
    }
}
