/*
 * Handles the reply to a report request. A result of succ shows the fragment's thank-you message,
 * any other result toasts the server's msg, and a network failure toasts a generic error. Nothing
 * is shown once the fragment is gone.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.util.FetchCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ReportCallback implements FetchCallback {
    final KSingUserFragment fragment;

    ReportCallback(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(HttpResponse2 response) {
        if (fragment.isFragmentAlive()) {
            ToastUtils2.show(R.string.net_error);
        }
    }

    @Override
    public void onSuccess(String result) {
        if (fragment.isFragmentAlive()) {
            try {
                JSONObject json = new JSONObject(result);
                // optString does not throw on a missing key, so a reply without result falls to
                // the else branch and toasts msg.
                if ("succ".equals(json.optString("result"))) {
                    fragment.showReportThanks();
                } else {
                    ToastUtils2.show(json.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
