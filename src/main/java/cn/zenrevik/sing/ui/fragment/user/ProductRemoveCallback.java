/*
 * Handles the reply to a delete-collection request. The progress dialog is dismissed first in
 * every case, and nothing more happens if the fragment is gone. A failure toasts a network error.
 * A JSON "status" of 200 removes the row at the stored position, shows the empty view once no rows
 * remain, and registers the observer again. The server's "msg" is toasted for any status.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.util.FetchCallback;
import cn.zenrevik.sing.utils.KSingProgressDialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ProductRemoveCallback implements FetchCallback {

    final KSingProductCollectionFragment fragment;
    final int position;

    ProductRemoveCallback(KSingProductCollectionFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onFail(HttpResponse2 httpResponse) {
        KSingProgressDialogUtils.dismissDialog(fragment.progressDialog);
        if (fragment.isFragmentAlive()) {
            ToastUtils2.show(R.string.net_error);
        }
    }

    @Override
    public void onSuccess(String httpResult) {
        KSingProgressDialogUtils.dismissDialog(fragment.progressDialog);
        if (fragment.isFragmentAlive()) {
            try {
                JSONObject jsonObj = new JSONObject(httpResult);
                int status = jsonObj.getInt("status");
                if (status == 200) {
                    if (fragment.adapter != null) {
                        fragment.adapter.removeAt(position);
                        // For example, removing the only remaining item leaves a count of 0, which
                        // switches the page to its empty view.
                        if (fragment.adapter.getCount() == 0) {
                            fragment.updateEmptyView();
                        }
                        fragment.registerObserver();
                    }
                }
                String tips = jsonObj.getString("msg");
                ToastUtils2.show(tips);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
