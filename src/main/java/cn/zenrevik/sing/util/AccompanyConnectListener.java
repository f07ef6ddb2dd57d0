/*
 * Runs once the network check lets the user connect. It plays the accompaniment at once when
 * FlowManager reports a proxy in use; otherwise it goes through SingUtils.checkWifiThenPlay, which
 * may first show the mobile-data dialog.
 */
package cn.zenrevik.sing.util;

import android.app.Activity;

import cn.zenrevik.mod.flow.FlowManager;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.ui.quku.BaseQukuFragment;

final class AccompanyConnectListener implements BaseQukuFragment.OnClickConnectListener {
    final KSingAccompany accompany;
    final Activity activity;

    AccompanyConnectListener(KSingAccompany accompany, Activity activity) {
        this.accompany = accompany;
        this.activity = activity;
    }

    @Override
    public void onClickConnect() {
        if (FlowManager.getInstance().isProxying()) {
            //当前已经在使用代理网络
            SingUtils.playAccompanyNow(accompany);
        } else {
            SingUtils.checkWifiThenPlay(activity, accompany);
        }
    }
}
