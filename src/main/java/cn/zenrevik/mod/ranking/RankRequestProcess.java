package cn.zenrevik.mod.ranking;

import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.DataLoadObserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ranking request. The reply is JSON {"status":"ok","data":[{...}, ...]}, one object per
 * ranked entry, read by RankInfo.
 */
public class RankRequestProcess implements Runnable {

    /** Error types of onDataLoadFailer. */
    public static final int ERROR_HTTP = 1;
    public static final int ERROR_PARSE = 2;

    private final int rankType;
    private final int period;
    private volatile boolean finished = false;
    private volatile boolean stopped = false;

    public RankRequestProcess(int rankType, int period) {
        this.rankType = rankType;
        this.period = period;
    }

    public boolean isFinished() {
        return finished;
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        final String url = UrlManagerUtils2.getLiveTopListUrl(rankType, period);
        HttpResponse2 response = new HttpClient2().get(url);
        List items = null;
        int errorType = 0;
        int code = 0;
        if (response == null || !response.isOk() || response.data == null) {
            errorType = ERROR_HTTP;
            code = response == null ? 0 : response.code;
        } else {
            try {
                JSONObject json = new JSONObject(new String(response.data, "utf-8"));
                JSONArray data = json.optJSONArray("data");
                items = new ArrayList();
                for (int i = 0; data != null && i < data.length(); i++) {
                    items.add(new RankInfo(data.getJSONObject(i)));
                }
            } catch (Exception e) {
                items = null;
                errorType = ERROR_PARSE;
            }
        }
        finished = true;
        if (stopped) {
            return;
        }
        final List result = items;
        final int failType = errorType;
        final int failCode = code;
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_RANK, new Message2<DataLoadObserver>() {
            @Override
            public void call() {
                if (result != null) {
                    ob.onDataLoadFinish(true, result, 1, 1);
                } else {
                    ob.onDataLoadFailer(url, failType, failCode);
                }
            }
        });
    }
}
