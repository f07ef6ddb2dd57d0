/*
 * Title bar right button handler for KSingNearbyFragment; it opens the gender filter behind a
 * network check.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwTitleBar;

class NearbyRightClickListener implements KwTitleBar.OnRightClickListener {
    final KSingNearbyFragment nearbyFragment;

    NearbyRightClickListener(KSingNearbyFragment nearbyFragment) {
        this.nearbyFragment = nearbyFragment;
    }

    @Override
    public void onRightClick() {
        // Taps are ignored until dataLoaded is set; after that, the dialog opens only if the
        // network check runs the callback.
        if (nearbyFragment.dataLoaded)
            SingUtils.checkNetworkThen(MainActivity.getInstance(), new NearbyLoginCallback(this));
    }
}
