/*
 * Handles the server reply to saveArea and holds the chosen province and city until the reply
 * arrives. On either outcome it first closes the spinner, then changes the UI only while the
 * fragment is alive.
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

class PersonalDataSaveListener implements FetchCallback {

    final KSingPersonalDataFragment fragment;

    final String province;

    final String city;

    /**
     * Shared user record that receives the new province and city on success.
     */
    final UserInfo info;

    PersonalDataSaveListener(KSingPersonalDataFragment fragment, String province, String city, UserInfo info) {
        this.fragment = fragment;
        this.province = province;
        this.city = city;
        this.info = info;
    }

    @Override
    public void onFail(HttpResponse2 response) {
        fragment.dismissProgress();
        if (fragment.isFragmentAlive()) {
            //请求失败
            KSingDialogHelper.showMessageDialog(fragment.getActivity(),
                    fragment.getString(R.string.save_fail));
        }
    }

    @Override
    public void onSuccess(String str) {
        fragment.dismissProgress();
        if (fragment.isFragmentAlive()) {
            try {
                JSONObject obj = new JSONObject(str);
                int code = obj.getInt("status");
                // Only status 200 changes anything. The region text becomes the province, a space,
                // then the city, such as Guangdong Shenzhen, and the ksing_area key is broadcast.
                if (code == 200) {
                    fragment.regionView.setText(province + " " + city);
                    info.setProvince(province);
                    info.setCity(city);
                    //发送消息通知所有依赖以下数据的地方
                    fragment.notifyUserInfoChanged("ksing_area");
                }
                // Toasted for any status. A missing key throws JSONException, which is printed and
                // leaves no toast.
                String msg = obj.getString("msg");
                ToastUtils2.show(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
