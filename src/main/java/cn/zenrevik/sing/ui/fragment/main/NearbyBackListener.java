/*
 * Handles the title bar back tap for a KSingNearbyFragment by closing the current fragment through
 * the shared FragmentControl instance, with no other state change.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

class NearbyBackListener implements KwTitleBar.OnBackClickListener {
    final KSingNearbyFragment nearbyFragment;

    NearbyBackListener(KSingNearbyFragment nearbyFragment) {
        this.nearbyFragment = nearbyFragment;
    }

    @Override
    public void onBackStack() {
        FragmentControl.getInstance().closeFragment();
    }
}
