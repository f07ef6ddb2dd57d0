/*
 * Wi-Fi limit helper callback that opens a pushed web page when the connect action fires.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.JumperUtils;

class MainActivity$12 extends WifiLimitHelper.onClickConnnetNetworkListener {
    final MainActivity activity;
    final String pushContent;
    final String pushTitle;
    final long pushId;

    MainActivity$12(MainActivity activity, String pushContent, String pushTitle, long pushId) {
        this.activity = activity;
        this.pushContent = pushContent;
        this.pushTitle = pushTitle;
        this.pushId = pushId;
    }

    @Override
    public void onClickConnnet() {
        // The push content is the page address. The source tag joins a literal prefix, the id and
        // the title, so id 42 with title T gives the prefix, then 42->T.
        JumperUtils.JumpToWebFragment(this.pushContent, this.pushTitle, "推送->" + this.pushId + "->" + this.pushTitle);
    }
}
