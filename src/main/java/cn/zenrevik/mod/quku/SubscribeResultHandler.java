package cn.zenrevik.mod.quku;

import cn.zenrevik.base.bean.quku.SubscribeInfo;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx.SubscribeCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the answer to a subscribe, unsubscribe or query request: JSON
 * {"result":"ok"|..., "msg":"...", "list":[{"id","type","title","desc","img","author","time",
 * "count","subscribed"}]}, and reports it to the callback on the main thread.
 */
public class SubscribeResultHandler implements QukuThread.ResultHandler {

    private final String op;
    private final String type;
    private final String id;
    private final SubscribeCallback callback;
    private final QukuRequestProcess process;

    public SubscribeResultHandler(String op, String type, String id, SubscribeCallback callback,
                                  QukuRequestProcess process) {
        this.op = op;
        this.type = type;
        this.id = id;
        this.callback = callback;
        this.process = process;
    }

    @Override
    public void onResult(String text) {
        boolean ok = false;
        String msg = null;
        List<SubscribeInfo> infos = null;
        if (text != null) {
            try {
                JSONObject root = new JSONObject(text);
                ok = "ok".equalsIgnoreCase(root.optString("result"));
                msg = root.optString("msg", null);
                JSONArray list = root.optJSONArray("list");
                if (list != null) {
                    infos = new ArrayList<SubscribeInfo>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject o = list.getJSONObject(i);
                        SubscribeInfo info = new SubscribeInfo();
                        info.setId(o.optString("id"));
                        info.setType(o.optString("type", type));
                        info.setTitle(o.optString("title"));
                        info.setDesc(o.optString("desc"));
                        info.setImageUrl(o.optString("img"));
                        info.setAuthor(o.optString("author"));
                        info.setTime(o.optString("time"));
                        info.setCount(o.optString("count"));
                        info.setSubscribed(o.optBoolean("subscribed", !"del".equals(op)));
                        infos.add(info);
                    }
                }
            } catch (Exception e) {
                ok = false;
            }
        }
        if (process != null) {
            process.setFinished();
            if (process.isStopped()) {
                return;
            }
        }
        if (callback == null) {
            return;
        }
        final boolean success = ok;
        final String message = msg;
        final List<SubscribeInfo> result = infos;
        ObserverManager.getInstance().asyncRun(new Runnable() {
            @Override
            public void run() {
                callback.onSubscribeReturn(success, message, result);
            }
        });
    }
}
