/*
 * Handles the reply to a fan and follow count request. A failure shows a network error toast; a
 * success parses the JSON and hands the counts and follow relation to the fragment. Both paths
 * first check that the fragment is still alive, so a late reply after it is gone changes nothing.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.util.FetchCallback;

import org.json.JSONException;
import org.json.JSONObject;

class FansCountCallback implements FetchCallback {
    final KSingUserFragment fragment;

    FansCountCallback(KSingUserFragment fragment) {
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
        try {
            if (fragment.isFragmentAlive()) {
                JSONObject json = new JSONObject(result);
                // Missing keys keep these defaults: for example, a reply with only fans_cnt 12
                // gives 12 fans, 0 follows and the unfollowed button.
                int fansCount = 0, followCount = 0;
                boolean followed = false;
                if (json.has("fans_cnt")) {
                    fansCount = json.getInt("fans_cnt");
                }
                if (json.has("follow_cnt")) {
                    followCount = json.getInt("follow_cnt");
                }
                if (json.has("follow_relation")) {
                    followed = json.getBoolean("follow_relation");
                }
                fragment.setFollowCounts(fansCount, followCount);
                fragment.updateFollowButton(followed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
