package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.KwToast;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.utils.KSingSimpleNetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies the saved area to the region view and UserInfo once the server replies with status 200.
 */
class PersonalDataSaveListener implements KSingSimpleNetworkUtils.SimpleNetworkListener {

    final KSingPersonalDataFragment fragment;
    final String province;
    final String city;
    final UserInfo info;

    PersonalDataSaveListener(KSingPersonalDataFragment fragment, String province, String city,
            UserInfo info) {
        this.fragment = fragment;
        this.province = province;
        this.city = city;
        this.info = info;
    }

    @Override
    public void onFail(HttpResult data) {
        // Dismissed before the isActive check, so the spinner closes even if the page is gone.
        fragment.dismissProgress();
        if (fragment.isActive()) {
            KSingSimpleNetworkUtils.showBlockDialog(fragment.getActivity(), fragment
                    .getString(R.string.save_fail));
        }
    }

    @Override
    public void onSuccess(String value) {
        fragment.dismissProgress();
        if (fragment.isActive()) {
            try {
                JSONObject responseObject = new JSONObject(value);
                int status = responseObject.getInt("status");
                if (status == 200) {
                    // Shown as the province, a space, then the city.
                    fragment.regionView.setText(province + " " + city);
                    info.setAddress(province);
                    info.setResidentCity(city);
                    fragment.notifyUserInfoChanged("ksing_area");
                }
                // The server message is shown for every status. On 200 the update is applied
                // first, so a missing msg does not undo it.
                String msg = responseObject.getString("msg");
                KwToast.show(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
