/*
 * Handles the reply to a hot-production request for one area. A failure closes the progress dialog
 * and shows a network error. A status-200 reply replaces the song list, saves the area as the
 * region, shows it on the title bar and shows the top-list tip once.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.utils.KSingProgressDialogUtils;
import cn.zenrevik.sing.util.FetchCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class HotProductionCallback implements FetchCallback {
    final String area;
    final KSingHotProductionFragment fragment;

    HotProductionCallback(KSingHotProductionFragment fragment, String area) {
        this.fragment = fragment;
        this.area = area;
    }

    @Override
    public void onFail(HttpResponse2 httpResponse2) {
        // The dialog is dismissed before the alive check, so it closes even when the fragment is
        // gone.
        KSingProgressDialogUtils.dismissDialog(this.fragment.progressDialog);
        if (this.fragment.isFragmentAlive()) {
            ToastUtils2.show(this.fragment.getString(R.string.net_error));
        }
    }

    @Override
    public void onSuccess(String json) {
        try {
            KSingProgressDialogUtils.dismissDialog(this.fragment.progressDialog);
            // A missing or non-numeric status makes getInt throw into the catch, which only logs;
            // any status other than 200 leaves the list, region and title unchanged.
            if ((this.fragment.isFragmentAlive()) && new JSONObject(json).getInt("status") == 200) {
                List songs = SingJsonParser.parseSongList(json);
                if (this.fragment.adapter != null) {
                    this.fragment.adapter.replaceData(songs);
                    if (this.fragment.adapter.getCount() == 0) {
                        this.fragment.showEmptyTip();
                    }
                }

                // The region is stored only after a successful reply, so a failed switch keeps the
                // previous area both in the fragment and in config.
                this.fragment.region = this.area;
                ConfigManager.setString("ksing", "ksing_area", this.fragment.region, false);
                if (this.fragment.titleBar != null) {
                    this.fragment.titleBar.setRightTextBtn(this.area);
                }

                this.fragment.showTopListTipOnce();
            }

            return;
        }
        catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }
}
