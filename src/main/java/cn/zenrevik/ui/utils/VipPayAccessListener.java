/*
 * Receives pay-info results. On success it schedules a VipUserInfoMessage with the returned list
 * through the observer manager's asyncRun. A failure is ignored.
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.ui.mine.AccessMusicPayListener;

import java.util.List;

class VipPayAccessListener implements AccessMusicPayListener {
    final LoadVipInfoMessage parent;

    VipPayAccessListener(LoadVipInfoMessage parent) {
        this.parent = parent;
    }

    public void onSuccess(List vipUserInfos) {
        ObserverManager.getInstance().asyncRun(new VipUserInfoMessage(this, vipUserInfos));
    }

    public void onFail() {
    }
}
