/*
 * Handles the reply to loading a user's profile. The parsed user info becomes fragment.userInfo,
 * feeds the basic info, profile and follow info views, and sets the page title. A network failure
 * toasts an error, and both paths act only while the fragment is alive.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.util.FetchCallback;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoLoadCallback implements FetchCallback {
    final KSingUserFragment fragment;

    UserInfoLoadCallback(KSingUserFragment fragment) {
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
                UserInfo userInfo = SingJsonParser.parseUserInfo(json);
                // A reply that parses to no user leaves the fragment unchanged.
                if (userInfo != null) {
                    fragment.userInfo = userInfo;
                    fragment.showBasicInfo(userInfo);
                    fragment.showProfile(userInfo);
                    // The same JSON object is reused for the follow info, so no second request is
                    // needed for it here.
                    fragment.loadFollowInfo(false, json);

                    // 设置标题文字
                    String title = userInfo.getNickName();
                    // The nickname is preferred as the title, and an empty nickname falls back to
                    // the user name.
                    if (TextUtils.isEmpty(title))
                        title = userInfo.getUserName();
                    fragment.setTitleText(title);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
