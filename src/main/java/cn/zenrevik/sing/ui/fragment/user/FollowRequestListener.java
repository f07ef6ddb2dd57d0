/*
 * Handles the reply to the follow or cancel request sent by toggleFollow. Both outcomes first
 * dismiss the fragment's progress dialog. A failure shows a message chosen by followState, and a
 * reply with status 200 flips followState, redraws the follow button and broadcasts the new
 * relation through refreshRelation.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.sing.util.FetchCallback;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.sing.utils.KSingProgressDialogUtils;
import cn.zenrevik.sing.util.KSingDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class FollowRequestListener implements FetchCallback {
    final KSingUserFragment fragment;
    final UserInfo user;

    FollowRequestListener(KSingUserFragment fragment, UserInfo user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onFail(HttpResponse2 httpResult) {
        // The progress dialog is dismissed before the alive check, so it is closed even when the
        // fragment is already gone.
        KSingProgressDialogUtils.dismissDialog(fragment.progressDialog);

        if (!fragment.isFragmentAlive())
            return;
        String tips;
        if (fragment.followState == 17)
            tips = "网络异常，取消关注失败";
        else if (fragment.followState == -17) {
            tips = "网络异常，关注失败";
        } else {
            // With followState 0 toggleFollow sends no request, so no failure message applies.
            return;
        }
        KSingDialogHelper.showMessageDialog(fragment.getActivity(), tips);
    }

    @Override
    public void onSuccess(String result) {
        KSingProgressDialogUtils.dismissDialog(fragment.progressDialog);
        if (!fragment.isFragmentAlive())
            return;
        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
            if (obj.getInt("status") == 200) {
                // Negation records the server's acceptance: followState 17 before a cancel becomes
                // -17, which selects setUnfollowedState and passes false to refreshRelation, while
                // -17 before a follow becomes 17 and passes true.
                fragment.followState = -fragment.followState;
                if (fragment.followState == 17) {
                    fragment.setFollowedState();
                } else if (fragment.followState == -17) {
                    fragment.setUnfollowedState();
                }
                fragment.refreshRelation(user.getUid(), fragment.getUserId(),
                        fragment.followState == 17);
            }
            // The server's msg is toasted whatever the status, so refusals with a status other
            // than 200 are shown here too.
            ToastUtils2.show(obj.getString("msg"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
