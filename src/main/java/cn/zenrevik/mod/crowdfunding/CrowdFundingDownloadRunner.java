/*
 * Downloads the crowdfunding info for one user on the calling thread and reports to
 * OBSERVER_CROWDFUNDING observers. On success the parsed info is handed to the crowdfunding
 * manager through an async task and the success callback is dispatched with the same object. On
 * failure the failure callback is dispatched with a negative code.
 */
package cn.zenrevik.mod.crowdfunding;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.CrowdFoundingInfo;
import cn.zenrevik.base.config.ConfigKeys;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.observer2.CrowdFundingObserver;

/**
 * Fetches the crowdfunding info for a user, stores it in the module and tells
 * OBSERVER_CROWDFUNDING; a failed fetch or an unreadable answer reports failure (-1: no answer,
 * -2: unreadable).
 */
public class CrowdFundingDownloadRunner implements Runnable {

    private final int userId;

    public CrowdFundingDownloadRunner(int userId) {
        this.userId = userId;
    }

    @Override
    public void run() {
        HttpClient2 client = new HttpClient2();
        // Gives up on the request after 10000 ms.
        client.setTimeout(10000L);
        // The query is appended directly to the configured host value, so that value must already
        // end where a parameter can follow.
        HttpResponse2 response = client.get(ConfigKeys.HOST_URL.getValue() + "type=crowdfunding&uid=" + userId);
        if (response == null || !response.isOk() || response.data == null) {
            notifyFailed(-1);
            return;
        }
        final CrowdFoundingInfo info = CrowdFoundingInfo.parse(response.dataToString());
        if (info == null) {
            notifyFailed(-2);
            return;
        }
        // Listeners receive the parsed info as an argument, so they need not read it back from the
        // manager.
        ObserverManager.getInstance().asyncRun(new VersionedMessage() {
            @Override
            public void call() {
                UserManager.getCrowdFundingMgr().setCrowdFoundingInfo(info);
            }
        });
        ObserverManager.getInstance().dispatch(ObserverType.OBSERVER_CROWDFUNDING, new Message2<CrowdFundingObserver>() {
            @Override
            public void call() {
                ob.onCrowdFundingDownloadSuccess(info);
            }
        });
    }

    /**
     * -1 means no usable response (none, a non-OK status, or no body); -2 means the body did not
     * parse into info.
     */
    private void notifyFailed(final int code) {
        ObserverManager.getInstance().dispatch(ObserverType.OBSERVER_CROWDFUNDING, new Message2<CrowdFundingObserver>() {
            @Override
            public void call() {
                ob.onCrowdFundingDownloadFailed(code);
            }
        });
    }
}
