/*
 * Handles the server reply to a birthday update started from PersonalDataBirthdayPickListener, and
 * reaches the screen through parent.fragment. On either outcome it first closes the progress
 * spinner. It then changes the UI only while the fragment is alive. A status of 200 writes the
 * date to the birthday view and the shared UserInfo, and broadcasts the ksing_birthday key.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.sing.util.FetchCallback;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.util.KSingDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class BirthdayUpdateListener implements FetchCallback {

    final PersonalDataBirthdayPickListener parent;
    final String birthday;
    final UserInfo userInfo;

    BirthdayUpdateListener(PersonalDataBirthdayPickListener parent, String birthday,
            UserInfo userInfo) {
        this.parent = parent;
        this.birthday = birthday;
        this.userInfo = userInfo;
    }

    @Override
    public void onFail(HttpResponse2 data) {
        // Closed before the alive check, so the spinner closes even when the fragment is no longer
        // alive.
        parent.fragment.dismissProgress();
        if (parent.fragment.isFragmentAlive()) {
            KSingDialogHelper.showMessageDialog(parent.fragment.getActivity(), parent.fragment
                    .getString(R.string.save_fail));
        }
    }

    @Override
    public void onSuccess(String value) {
        parent.fragment.dismissProgress();
        if (parent.fragment.isFragmentAlive()) {
            try {
                JSONObject responseObject = new JSONObject(value);
                int status = responseObject.getInt("status");
                if (status == 200) {
                    parent.fragment.birthdayView.setText(birthday);
                    userInfo.setBirthday(birthday);
                    parent.fragment.notifyUserInfoChanged("ksing_birthday");
                }
                // The server message is toasted for any status. A missing status or msg key throws
                // JSONException, which is only printed, so no toast appears.
                String msg = responseObject.getString("msg");
                ToastUtils2.show(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
