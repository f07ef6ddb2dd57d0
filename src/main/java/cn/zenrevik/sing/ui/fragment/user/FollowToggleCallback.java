/*
 * Handles the server reply to a follow or unfollow request started by the user fragment. Both
 * outcomes first dismiss the progress dialog, even when the fragment is gone, and touch the UI
 * only while it is alive. On success followState is flipped, the button is restyled and
 * relationship observers are told through refreshRelation; on failure a message dialog is shown.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.sing.util.FetchCallback;
import cn.zenrevik.sing.util.KSingDialogHelper;
import cn.zenrevik.sing.utils.KSingProgressDialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class FollowToggleCallback implements FetchCallback {
    final KSingUserFragment fragment;
    final UserInfo info;

    FollowToggleCallback(KSingUserFragment fragment, UserInfo userInfo) {
        this.fragment = fragment;
        this.info = userInfo;
    }

    @Override
    public void onFail(HttpResponse2 response) {
        KSingProgressDialogUtils.dismissDialog(fragment.progressDialog);
        if (fragment.isFragmentAlive()) {
            String text;
            // Only the two known states produce a dialog; any other followState value returns
            // without showing anything.
            if (fragment.followState == 17) {
                text = "";
            } else if (fragment.followState == -17) {
                text = "";
            } else {
                return;
            }
            KSingDialogHelper.showMessageDialog(fragment.getActivity(), text);
        }
    }

    @Override
    public void onSuccess(String result) {
        KSingProgressDialogUtils.dismissDialog(fragment.progressDialog);
        if (fragment.isFragmentAlive()) {
            try {
                JSONObject json = new JSONObject(result);
                int status = json.getInt("");
                if (status == 200) {
                    // Negating flips 17 to -17 and back, so a confirmed request toggles the state,
                    // and the new value picks the button style below.
                    fragment.followState = -fragment.followState;
                    if (fragment.followState == 17)
                        fragment.setFollowedState();
                    else if (fragment.followState == -17)
                        fragment.setUnfollowedState();
                    // Passes the logged-in uid, the viewed user's id, and whether the new state is
                    // 17, the value that selected setFollowedState above.
                    fragment.refreshRelation(info.getUid(), fragment.itemId, fragment.followState
                      == 17);
                }
                // The server message is toasted whatever the status was.
                ToastUtils2.show(json.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
