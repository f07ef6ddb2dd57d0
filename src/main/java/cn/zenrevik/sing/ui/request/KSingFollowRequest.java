package cn.zenrevik.sing.ui.request;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.sing.ui.callback.PayCallback;
import cn.zenrevik.sing.util.FetchCallback;

import org.json.JSONObject;

/**
 * One request of KSingRequestHelper.request. The answer counts as success when its "status" is
 * 200 or "ok"; the message handed on is the caller's text for the outcome, or the answer's "msg"
 * when the caller gave none. After cancel nothing is reported.
 */
public class KSingFollowRequest implements FetchCallback {

    final PayCallback callback;
    final String successMsg;
    final String failMsg;
    private volatile boolean cancelled;

    KSingFollowRequest(PayCallback callback, String successMsg, String failMsg) {
        this.callback = callback;
        this.successMsg = successMsg;
        this.failMsg = failMsg;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void onSuccess(String result) {
        if (cancelled || callback == null) {
            return;
        }
        boolean success = false;
        String serverMsg = "";
        try {
            JSONObject json = new JSONObject(result);
            String status = json.optString("status");
            success = "200".equals(status) || "ok".equalsIgnoreCase(status);
            serverMsg = json.optString("msg");
        } catch (Exception e) {
            success = false;
        }
        report(success, serverMsg);
    }

    @Override
    public void onFail(HttpResponse2 response) {
        if (cancelled || callback == null) {
            return;
        }
        report(false, "");
    }

    private void report(boolean success, String serverMsg) {
        String msg = success ? successMsg : failMsg;
        callback.onPayResult(success, TextUtils.isEmpty(msg) ? serverMsg : msg);
    }
}
