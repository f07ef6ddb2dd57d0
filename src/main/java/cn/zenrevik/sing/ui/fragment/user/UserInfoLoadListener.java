/*
 * Handles the user-and-follow reply for another user's page. The parsed profile becomes the
 * fragment's userInfo and fills both header pages, the same JSON is passed to loadFollowInfo for
 * the counts and follow state, and the title is set from the nickname.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.text.TextUtils;
import cn.zenrevik.sing.util.FetchCallback;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.util.KSingDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoLoadListener implements FetchCallback {
    final KSingUserFragment fragment;

    UserInfoLoadListener(KSingUserFragment fragment) {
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
        try {
            if (!fragment.isFragmentAlive()) {
                return;
            }
            JSONObject obj = new JSONObject(result);
            UserInfo info = SingJsonParser.parseUserInfo(obj);

            // When parsing yields null the page stays as it was and no counts are applied.
            if (info != null) {
                // userInfo is set first because refreshRelation and the relationship observer
                // check it before acting.
                fragment.userInfo = info;
                fragment.showProfile(info);
                fragment.showBasicInfo(info);
                fragment.loadFollowInfo(false, obj);
                String nickName = info.getNickName();
                // An empty nickname falls back to the user name, as in showProfile.
                if (TextUtils.isEmpty(nickName)) {
                    nickName = info.getUserName();
                }
                String formattedName = nickName;
                fragment.setTitleText(formattedName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
