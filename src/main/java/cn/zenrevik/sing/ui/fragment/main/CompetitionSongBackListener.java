/*
 * Handles the competition song page's title-bar back action by closing the current fragment
 * through the FragmentControl singleton.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener;
import cn.zenrevik.ui.fragment.FragmentControl;

class CompetitionSongBackListener implements KwTitleBar.OnBackClickListener {
    final KSingCompetitionSongFragment fragment;

    CompetitionSongBackListener(KSingCompetitionSongFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onBackStack() {
        FragmentControl.getInstance().closeFragment();
    }
}
