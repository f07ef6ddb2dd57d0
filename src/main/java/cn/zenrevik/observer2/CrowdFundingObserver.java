/*
 * Declares a success callback with CrowdFoundingInfo, a failure callback with an int error code,
 * and a callback that receives CrowdFoundingSingerInfo.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.base.bean.CrowdFoundingInfo;
import cn.zenrevik.base.bean.CrowdFoundingSingerInfo;

public interface CrowdFundingObserver extends Observer {
	void onCrowdFundingDownloadSuccess(CrowdFoundingInfo crowdFundingInfo);
	void onCrowdFundingDownloadFailed(int errorCode);
	void onShowCrowdFundingInSearch(CrowdFoundingSingerInfo singerInfo);
}
