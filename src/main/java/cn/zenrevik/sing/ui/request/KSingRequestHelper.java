package cn.zenrevik.sing.ui.request;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.KSingProductionObserver;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.ui.callback.LyricLoadListener;
import cn.zenrevik.sing.ui.callback.PayCallback;
import cn.zenrevik.sing.util.FetchCallback;
import cn.zenrevik.sing.util.KSingDialogHelper;

/**
 * Requests of the now-playing page whose answers are only success or failure (follow, report,
 * flowers, collect), and the loading of the played work's lyric.
 */
public class KSingRequestHelper {

    /**
     * Sends url and reports to callback with successMsg or failMsg (or the answer's own message
     * when that is empty). The returned request can be cancelled.
     */
    public static KSingFollowRequest request(String url, PayCallback callback, String successMsg, String failMsg) {
        KSingFollowRequest request = new KSingFollowRequest(callback, successMsg, failMsg);
        KSingDialogHelper.fetchDelayed(url, request);
        return request;
    }

    /**
     * Loads the lyric of the song rid, downloaded or from the server.
     */
    public static KSingRecordRequest requestRecord(String rid, LyricLoadListener listener) {
        KSingRecordRequest request = new KSingRecordRequest(rid, listener);
        TaskExecutor.execute(ThreadType.NET, request);
        return request;
    }

    /**
     * Collects (collect true) or uncollects the production with url and tells the collection
     * observers: onAdded or onUpdated when it was done, onRemoved or onSelected when it failed,
     * so a waiting button can be used again either way.
     */
    public static void requestCollect(String url, String msg, boolean collect, KSingProduction production) {
        KSingDialogHelper.fetchDelayed(url, new CollectResult(collect, production));
    }

    static final class CollectResult implements FetchCallback {
        final boolean collect;
        final KSingProduction production;

        CollectResult(boolean collect, KSingProduction production) {
            this.collect = collect;
            this.production = production;
        }

        @Override
        public void onSuccess(String result) {
            boolean ok = false;
            try {
                String status = new org.json.JSONObject(result).optString("status");
                ok = "200".equals(status) || "ok".equalsIgnoreCase(status);
            } catch (Exception e) {
                ok = false;
            }
            notifyCollect(ok);
        }

        @Override
        public void onFail(HttpResponse2 response) {
            notifyCollect(false);
        }

        private void notifyCollect(final boolean ok) {
            ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_KSINGPRODUCTCOLLECT,
                    new ObserverManager.Caller<KSingProductionObserver>() {
                        @Override
                        public void call() {
                            if (collect) {
                                if (ok) {
                                    ob.onAdded(production);
                                } else {
                                    ob.onRemoved(production);
                                }
                            } else {
                                if (ok) {
                                    ob.onUpdated(production);
                                } else {
                                    ob.onSelected(production);
                                }
                            }
                        }
                    });
        }
    }
}
