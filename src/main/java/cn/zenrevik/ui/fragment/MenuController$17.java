package cn.zenrevik.ui.fragment;

import cn.zenrevik.base.bean.CrowdFoundingInfo;
import cn.zenrevik.core.listener.music.CrowdFundingObserverAdapter;

class MenuController$17 extends CrowdFundingObserverAdapter {
    final MenuController this$0;

    MenuController$17(MenuController this$0) {
        this.this$0 = this$0;
    }

    /**
     * Only the success callback is overridden. Other adapter callbacks keep their default
     * behaviour.
     */
    public void onCrowdFundingDownloadSuccess(CrowdFoundingInfo info) {
        this.this$0.setCrowdFundingView(info);
    }
}
