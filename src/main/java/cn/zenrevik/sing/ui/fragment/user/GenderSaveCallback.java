/*
 * Handles the server reply to a gender save started from the gender confirm listener, in the same
 * order as the birthday save. The progress indicator is dismissed, then nothing more happens if
 * the fragment is gone. A failure shows a save-failed dialog. A JSON "status" of 200 updates the
 * label, the UserInfo and notifies under "ksing_gender" before "msg" is toasted.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.util.FetchCallback;
import cn.zenrevik.sing.util.KSingDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class GenderSaveCallback implements FetchCallback {
    final GenderConfirmClickListener outer;
    final UserInfo userInfo;

    GenderSaveCallback(GenderConfirmClickListener outer, UserInfo userInfo) {
        this.outer = outer;
        this.userInfo = userInfo;
    }

    @Override
    public void onFail(HttpResponse2 httpResponse) {
        outer.fragment.dismissProgress();
        if (outer.fragment.isFragmentAlive()) {
            String message = outer.fragment.getString(R.string.save_fail);
            KSingDialogHelper.showMessageDialog(outer.fragment.getActivity(), message);
        }
    }

    @Override
    public void onSuccess(String httpResult) {
        outer.fragment.dismissProgress();
        if (outer.fragment.isFragmentAlive()) {
            try {
                // Invalid JSON or a missing "status" falls into the catch, and no feedback is
                // shown.
                JSONObject jsonObj = new JSONObject(httpResult);
                int status = jsonObj.getInt("status");
                if (status == 200) {
                    // The label text is read from the outer listener's gender field, while the
                    // UserInfo value is read from the fragment's gender field.
                    outer.fragment.genderView.setText(outer.gender);
                    userInfo.setGender(outer.fragment.gender);
                    outer.fragment.notifyUserInfoChanged("ksing_gender");
                }
                String tips = jsonObj.getString("msg");
                ToastUtils2.show(tips);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
