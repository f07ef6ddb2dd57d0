/*
 * Subscription-push callback that, on connect, opens the pushed web page, records a click
 * statistics event and sends a push log entry.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.mod.push.PushHandler;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.JumperUtils;

class MainActivity$13 extends WifiLimitHelper.onClickConnnetNetworkListener {
    final MainActivity activity;
    final String pushContent;
    final String pushTitle;
    final long pushId;

    MainActivity$13(MainActivity activity, String pushContent, String pushTitle, long pushId) {
        this.activity = activity;
        this.pushContent = pushContent;
        this.pushTitle = pushTitle;
        this.pushId = pushId;
    }

    @Override
    public void onClickConnnet() {
        // Unlike the push tag built in the other callback, this source tag holds only the title,
        // not the push id.
        JumperUtils.JumpToWebFragment(this.pushContent, this.pushTitle, "订阅->" + this.pushTitle);
        EventStatistics.onEvent(activity, "Subscribe_Click_Push_Event");
        // The push id ties the log entry to the push that was clicked; the other arguments are
        // passed as given.
        PushHandler.sendPushLog("subscribe_click", 2, this.pushId, null);
    }
}
