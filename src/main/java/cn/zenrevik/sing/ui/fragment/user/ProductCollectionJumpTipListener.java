/*
 * Reacts to the tip view's jump button by switching to the fragment registered as "TabFragment"
 * and then opening the hot productions page.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.FragmentControl;

/**
 * tips跳转按钮
 */
class ProductCollectionJumpTipListener implements KwTipView.OnTipButtonClickListener {

    final KSingProductCollectionFragment fragment;

    ProductCollectionJumpTipListener(KSingProductCollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View btn) {
        // Clicks whose view id is not jump_button fall through and do nothing.
        if (btn.getId() == R.id.jump_button) {
            FragmentControl.getInstance().naviFragment("TabFragment");
            KSingNavigator.showHotProduction();
        }
    }
}
