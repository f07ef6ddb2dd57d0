package cn.zenrevik.mod.crowdfunding;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.base.bean.CrowdFoundingInfo;

/**
 * Crowdfunding and concert promotion: the singers on offer, the prompt after enough plays, and
 * the statistics sent for it.
 */
public interface ICrowdFundingMgr extends Lifecycle {

    void setCrowdFoundingInfo(CrowdFoundingInfo crowdFoundingInfo);

    CrowdFoundingInfo getCrowdFoundingInfo();

    /**
     * Fetches the info once; later calls hand the held info to OBSERVER_CROWDFUNDING again.
     */
    void asyncRequestCrowdFoundingInfo();

    void sendCommonStatic(String aid, String singid);
}
