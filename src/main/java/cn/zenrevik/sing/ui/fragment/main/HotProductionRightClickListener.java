/*
 * Title-bar right-button handler that runs a network check and then opens the area picker through
 * HotProductionShareConnectListener.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwTitleBar.OnRightClickListener;

class HotProductionRightClickListener implements KwTitleBar.OnRightClickListener {
    final KSingHotProductionFragment fragment;

    HotProductionRightClickListener(KSingHotProductionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRightClick() {
        // Clicks made before dataLoaded is set are dropped, so the picker cannot open before the
        // list has loaded.
        if (this.fragment.dataLoaded) {
            SingUtils.checkNetworkThen(MainActivity.getInstance(), new HotProductionShareConnectListener(this));
        }
    }
}
