/*
 * Stub implementation of CrowdFundingObserver whose three callbacks do nothing, so a subclass can
 * handle, say, only download success and ignore the search display and failure events.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.observer2.CrowdFundingObserver;
import cn.zenrevik.base.bean.CrowdFoundingInfo;
import cn.zenrevik.base.bean.CrowdFoundingSingerInfo;

public class CrowdFundingObserverAdapter implements CrowdFundingObserver {
    @Override
    public void onShowCrowdFundingInSearch(CrowdFoundingSingerInfo crowdFoundingSingerInfo) {

    }

    @Override
    public void onCrowdFundingDownloadSuccess(CrowdFoundingInfo info) {

    }

    @Override
    public void onCrowdFundingDownloadFailed(int errorCode) {

    }
}
