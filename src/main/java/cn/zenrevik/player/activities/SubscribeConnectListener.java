/*
 * Connect callback for a subscription link: it opens the link in a web fragment, then records the
 * click in event statistics and as a subscribe_click push log with the push id.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.mod.push.PushHandler;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.JumperUtils;

class SubscribeConnectListener extends WifiLimitHelper.onClickConnnetNetworkListener {
    final MainActivity activity;
    final String linkUrl;
    final long pushId;
    final String title;

    SubscribeConnectListener(MainActivity mainActivity, String linkUrl, String title, long pushId) {
        this.activity = mainActivity;
        this.linkUrl = linkUrl;
        this.title = title;
        this.pushId = pushId;
    }

    @Override // cn.zenrevik.ui.fragment.WifiLimitHelper.onClickConnnetNetworkListener
    public void onClickConnnet() {
        // The third argument is the title after the 订阅-> prefix, e.g. the title News gives
        // 订阅->News.
        JumperUtils.JumpToWebFragment(this.linkUrl, this.title, "订阅->" + this.title);
        EventStatistics.logSubscribeClick(this.activity);
        PushHandler.sendPushLog("subscribe_click", 2, this.pushId, null);
    }
}
