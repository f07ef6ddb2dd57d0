package cn.zenrevik.player.activities;

import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.JumperUtils;

class WebPageConnectListener extends WifiLimitHelper.onClickConnnetNetworkListener {
    final MainActivity activity;
    final String linkUrl;
    final long pushId;
    final String title;

    WebPageConnectListener(MainActivity mainActivity, String str, String str2, long j) {
        this.activity = mainActivity;
        this.linkUrl = str;
        this.title = str2;
        this.pushId = j;
    }

    @Override // cn.zenrevik.ui.fragment.WifiLimitHelper.onClickConnnetNetworkListener
    public void onClickConnnet() {
        // The label joins push id and title: id 42 with title "News" gives "推送->42->News".
        JumperUtils.JumpToWebFragment(this.linkUrl, this.title, "推送->" + this.pushId + "->" + this.title);
    }
}
