/*
 * Handles the server reply to a birthday save started from the birthday picker. The progress
 * indicator is dismissed first in both outcomes, and nothing more happens if the fragment is no
 * longer alive. A failure shows a save-failed dialog. A JSON reply whose "status" is 200 updates
 * the birthday label and the shared UserInfo, then notifies listeners under the key
 * "ksing_birthday". The server's "msg" is toasted whatever the status.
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

class BirthdaySaveCallback implements FetchCallback {
    final PersonalDataBirthdayPickListener outer;
    final String birthday;
    final UserInfo userInfo;

    BirthdaySaveCallback(PersonalDataBirthdayPickListener outer, String birthday, UserInfo userInfo) {
        this.outer = outer;
        this.birthday = birthday;
        this.userInfo = userInfo;
    }

    @Override
    public void onFail(HttpResponse2 httpResponse) {
        outer.fragment.dismissProgress();
        // The liveness check keeps the dialog from being opened on an activity that has already
        // gone away.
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
                JSONObject jsonObj = new JSONObject(httpResult);
                // A body that is not JSON, or has no "status", ends in the catch below and the
                // user sees nothing.
                int status = jsonObj.getInt("status");
                if (status == 200) {
                    outer.fragment.birthdayView.setText(birthday);
                    userInfo.setBirthday(birthday);
                    outer.fragment.notifyUserInfoChanged("ksing_birthday");
                }
                // This runs for non-200 statuses too, so the server's own error text reaches the
                // user; a missing "msg" skips the toast.
                String tips = jsonObj.getString("msg");
                ToastUtils2.show(tips);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
