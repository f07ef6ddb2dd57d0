/*
 * Handles the confirm callback of the wifi-limit dialog. It plays the production through the
 * shared play control, then opens the now-playing page tagged with the given source.
 */
package cn.zenrevik.sing.util;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

final class WifiPlayListener extends WifiLimitHelper.onClickConnnetNetworkListener {
    final KSingProduction production;
    final String reportSource;

    WifiPlayListener(KSingProduction production, String reportSource) {
        this.production = production;
        this.reportSource = reportSource;
    }

    @Override
    public void onClickConnnet() {
        UserManager.getPlayControl().play(production, 0);
        KSingNavigator.showNowPlaying(reportSource);
    }
}
