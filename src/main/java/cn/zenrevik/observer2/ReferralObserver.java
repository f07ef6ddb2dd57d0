/*
 * Declares two success callbacks, one for a ReferralGameList and one for a FloatAdInfo, which
 * share a single failure callback carrying only an int error code.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.base.bean.FloatAdInfo;
import cn.zenrevik.base.bean.ReferralGameList;

public interface ReferralObserver extends Observer {
	void onGameListDownloadSuccess(ReferralGameList gameList);
	void onFloatAdDownloadSuccess(FloatAdInfo adInfo);
	void onAdDownloadFailed(int errorCode);
}
