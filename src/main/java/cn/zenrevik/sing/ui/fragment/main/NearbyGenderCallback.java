/*
 * Handles the reply to a nearby topic request for one gender. Success replaces the adapter items,
 * shows the empty view if none remain, and saves the gender. A failed request or parse error shows
 * a network error; a parse error also resets the fragment's gender from config.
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

class NearbyGenderCallback implements FetchCallback {
    final KSingNearbyFragment fragment;
    final int gender;

    NearbyGenderCallback(KSingNearbyFragment fragment, int gender) {
        this.fragment = fragment;
        this.gender = gender;
    }

    @Override
    public void onFail(HttpResponse2 httpResponse2) {
        // Dismissing before the alive check closes the dialog even when the fragment has gone.
        KSingProgressDialogUtils.dismissDialog(this.fragment.progressDialog);
        if (this.fragment.isFragmentAlive()) {
            ToastUtils2.show(R.string.net_error);
        }
    }

    @Override
    public void onSuccess(String json) {
        try {
            KSingProgressDialogUtils.dismissDialog(this.fragment.progressDialog);
            if (this.fragment.isFragmentAlive()) {
                List list = SingJsonParser.parseTopicList(json);
                if (this.fragment.adapter != null) {
                    this.fragment.adapter.replaceItems(list);
                    // The empty view appears when nothing is left after the replace, e.g. a reply
                    // that parses to an empty list.
                    if (this.fragment.adapter.getCount() == 0) {
                        this.fragment.showEmptyView();
                    }
                }

                // remember the chosen gender only after a successful parse
                if (list != null) {
                    ConfigManager.setInt("ksing", "ksing_gender", this.gender, false);
                }
            }

            return;
        }
        catch (JSONException e) {
            e.printStackTrace();
            if (this.fragment.isFragmentAlive()) {
                // The fragment's gender is set back to the last saved value, 0 if none was stored;
                // onFail does not do this.
                this.fragment.gender = ConfigManager.getInt("ksing", "ksing_gender", 0);
                ToastUtils2.show(R.string.net_error);
            }
            return;
        }
    }
}
