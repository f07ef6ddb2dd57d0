/*
 * Connect callback for a pushed web page: it opens the link in a web fragment and, unlike the
 * subscription callback, logs no statistics.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.JumperUtils;

class WebPageConnectListener extends WifiLimitHelper.onClickConnnetNetworkListener {
    final MainActivity activity;
    final String linkUrl;
    final long pushId;
    final String title;

    WebPageConnectListener(MainActivity mainActivity, String linkUrl, String title, long pushId) {
        this.activity = mainActivity;
        this.linkUrl = linkUrl;
        this.title = title;
        this.pushId = pushId;
    }

    @Override // cn.zenrevik.ui.fragment.WifiLimitHelper.onClickConnnetNetworkListener
    public void onClickConnnet() {
        // The third argument joins the prefix, push id and title, e.g. push 42 titled News gives
        // 推送->42->News.
        JumperUtils.JumpToWebFragment(this.linkUrl, this.title, "推送->" + this.pushId + "->" + this.title);
    }
}
