/*
 * When the product collection title bar's back button is tapped, asks the FragmentControl
 * singleton to close the current fragment; the close goes through the controller, not the held
 * fragment.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

/**
 * 点击返回按钮
 */
class ProductCollectionBackListener implements KwTitleBar.OnBackClickListener {

    final KSingProductCollectionFragment fragment;

    ProductCollectionBackListener(KSingProductCollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackStack() {
        FragmentControl.getInstance().closeFragment();
    }
}
