/*
 * Handles the tip view's button. When the jump button is the one clicked, it navigates to the tab
 * fragment and then opens the song main page with the fragment's page source code.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.FragmentControl;

class ProductionTipJumpListener implements KwTipView.OnTipButtonClickListener {
    final KSingUserProductionFragment fragment;

    ProductionTipJumpListener(KSingUserProductionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other button in the tip view are ignored.
        if (v.getId() == R.id.jump_button) {
            FragmentControl.getInstance().naviFragment("TabFragment");
            KSingNavigator.showSongMain(fragment.getPageSourceCode(), "", -1L);
        }
    }
}
