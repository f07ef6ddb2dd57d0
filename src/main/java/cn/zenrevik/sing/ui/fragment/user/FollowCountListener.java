/*
 * Applies the reply to the user-and-follow request that loadFollowInfo sends when showProgress is
 * true: it reads the fan count, follow count and follow relation and pushes them into the
 * fragment's views and followState.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.sing.util.FetchCallback;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.util.KSingDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class FollowCountListener implements FetchCallback {
    final KSingUserFragment fragment;

    FollowCountListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(HttpResponse2 httpResult) {
        // Both callbacks check isFragmentAlive first, so a reply that arrives after the fragment
        // is gone changes nothing and shows no toast.
        if (!fragment.isFragmentAlive()) {
            return;
        }
        ToastUtils2.show(R.string.net_error);
    }

    @Override
    public void onSuccess(String result) {
        try {
            if (!fragment.isFragmentAlive()) {
                return;
            }
            JSONObject obj = new JSONObject(result);
            // Missing keys fall back to 0 counts and to not followed, so a partial reply still
            // updates the views; for example {"fans_cnt":5} shows 5 fans, 0 follows and the
            // unfollowed button.
            int fansCount = obj.has("fans_cnt") ? obj.getInt("fans_cnt") : 0;
            int followCount = obj.has("follow_cnt") ? obj.getInt("follow_cnt") : 0;
            boolean followRelation = obj.has("follow_relation") ? obj.getBoolean("follow_relation") : false;
            fragment.setFollowCounts(fansCount, followCount);
            fragment.updateFollowButton(followRelation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
