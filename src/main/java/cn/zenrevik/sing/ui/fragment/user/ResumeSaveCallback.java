/*
 * Handles the reply to saving the user's resume text. On status 200 the new value is stored on the
 * user info, passed to the fragment's resume listener, and the edit page is closed. The server
 * message is toasted whatever the status.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.util.FetchCallback;
import cn.zenrevik.ui.fragment.FragmentControl;

import org.json.JSONException;
import org.json.JSONObject;

class ResumeSaveCallback implements FetchCallback {
    final KSingEditIndividualResumeFragment fragment;
    final UserInfo info;
    final String value;

    ResumeSaveCallback(KSingEditIndividualResumeFragment fragment, UserInfo userInfo, String value) {
        this.fragment = fragment;
        this.info = userInfo;
        this.value = value;
    }

    @Override
    public void onFail(HttpResponse2 response) {
        // A network failure only toasts, leaving the edit page open with its text.
        ToastUtils2.show(R.string.net_error);
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int status = json.getInt("status");
            if (status == 200) {
                // The local user info is updated only on a 200 status, so a rejected save keeps
                // the old resume.
                info.setResume(value);
                // The data page's 简介 row and every page showing it (ksing_brief), as a saved nickname.
                fragment.resumeListener.setBrief(value);
                FragmentControl.getInstance().closeFragment();
            }
            ToastUtils2.show(json.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
