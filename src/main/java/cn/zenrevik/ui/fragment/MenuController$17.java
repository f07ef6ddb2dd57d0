/*
 * Crowdfunding download listener. It passes the downloaded info to the controller's
 * setCrowdFundingView, so the menu's crowdfunding entry reflects it.
 */
package cn.zenrevik.ui.fragment;

import cn.zenrevik.base.bean.CrowdFoundingInfo;
import cn.zenrevik.core.listener.music.CrowdFundingObserverAdapter;

class MenuController$17 extends CrowdFundingObserverAdapter {
    final MenuController controller;

    MenuController$17(MenuController controller) {
        this.controller = controller;
    }

    public void onCrowdFundingDownloadSuccess(CrowdFoundingInfo info) {
        this.controller.setCrowdFundingView(info);
    }
}
