/*
 * Handles the reply to the report sent by sendFollowRequest: a result of succ opens the thank-you
 * dialog, any other result toasts the server's msg, and a network failure toasts the generic
 * error.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.sing.util.FetchCallback;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.util.KSingDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class ReportRequestListener implements FetchCallback {
    final KSingUserFragment fragment;

    ReportRequestListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(HttpResponse2 httpResult) {
        if (!fragment.isFragmentAlive()) {
            return;
        }
        ToastUtils2.show(R.string.net_error);
    }

    @Override
    public void onSuccess(String result) {
        // Replies that arrive after the fragment is gone are ignored in both callbacks.
        if (!fragment.isFragmentAlive()) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(result);
            // optString gives a default instead of throwing, so a reply lacking result is treated
            // as not succ and its msg is shown.
            if ("succ".equals(obj.optString("result"))) {
                fragment.showReportThanks();
            } else {
                ToastUtils2.show(obj.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
