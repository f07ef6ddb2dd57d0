/*
 * Handles the reply to deleting one production at a given list position. The progress dialog is
 * dismissed first in both outcomes, and the UI is touched only while the fragment is alive.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.util.FetchCallback;
import cn.zenrevik.sing.utils.KSingProgressDialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ProductionDeleteCallback implements FetchCallback {
    final KSingUserProductionFragment fragment;
    /**
     * Adapter index of the deleted row, captured when the request was made; it must still point at
     * that row when the reply arrives.
     */
    final int position;

    ProductionDeleteCallback(KSingUserProductionFragment fragment, int pos) {
        this.fragment = fragment;
        this.position = pos;
    }

    @Override
    public void onFail(HttpResponse2 response) {
        KSingProgressDialogUtils.dismissDialog(fragment.progressDialog);
        if (fragment.isFragmentAlive()) {
            ToastUtils2.show(R.string.net_error);
        }
    }

    @Override
    public void onSuccess(String result) {
        KSingProgressDialogUtils.dismissDialog(fragment.progressDialog);
        if (fragment.isFragmentAlive()) {
            try {
                JSONObject json = new JSONObject(result);
                int status = json.getInt("status");
                // On status 200 the row is removed, an emptied list switches to the empty view,
                // the count text is refreshed and the user-info observer is registered again. For
                // example, deleting the only item leaves count 0 and shows the empty view.
                if (status == 200) {
                    if (fragment.adapter != null) {
                        fragment.adapter.removeProduction(position);
                        if (fragment.adapter.getCount() == 0) {
                            fragment.showEmptyView();
                        }
                        fragment.updateCountText(fragment.adapter.getCount());
                        fragment.registerUserInfoObserver();
                    }
                }
                // The server message is shown for success and error statuses alike.
                ToastUtils2.show(json.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
