/*
 * Handles the server reply to a gender update launched from GenderConfirmClickListener, and reads
 * that listener's label and fragment through parent.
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

class GenderUpdateListener implements FetchCallback {

    final GenderConfirmClickListener parent;
    final UserInfo userInfo;

    GenderUpdateListener(GenderConfirmClickListener parent, UserInfo userInfo) {
        this.parent = parent;
        this.userInfo = userInfo;
    }

    @Override
    public void onFail(HttpResponse2 data) {
        // The spinner is closed before the alive check, so it closes even if the fragment is gone.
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
                    // The view gets the display label, while UserInfo gets the numeric code from
                    // fragment.gender; both come from the same pick.
                    parent.fragment.genderView.setText(parent.gender);
                    userInfo.setGender(parent.fragment.gender);
                    parent.fragment.notifyUserInfoChanged("ksing_gender");
                }
                // Toasted for any status. A missing status or msg key throws JSONException, which
                // is printed and leaves no toast.
                String msg = responseObject.getString("msg");
                ToastUtils2.show(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
