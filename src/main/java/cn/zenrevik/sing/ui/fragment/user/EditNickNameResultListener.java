/*
 * Handles the server reply to a nickname save request. Loading is cancelled on both outcomes, and
 * nothing else runs once the fragment is no longer alive. A failure shows an error message dialog.
 * A success parses the JSON body, and only a status of 200 stores the new name in the UserInfo,
 * updates the fragment's nickname listener, broadcasts the change and closes the page.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.util.FetchCallback;
import cn.zenrevik.sing.util.KSingDialogHelper;
import cn.zenrevik.ui.fragment.FragmentControl;

import org.json.JSONException;
import org.json.JSONObject;

class EditNickNameResultListener implements FetchCallback {

    final KSingEditNickNameFragment fragment;

    final UserInfo info;

    final String nickName;

    EditNickNameResultListener(KSingEditNickNameFragment fragment, UserInfo info, String nickName) {
        this.fragment = fragment;
        this.info = info;
        this.nickName = nickName;
    }

    @Override
    public void onFail(HttpResponse2 response) {
        fragment.cancelLoading();
        // The request may finish after the page is gone, and a dialog would then have no live
        // activity to attach to.
        if (fragment.isFragmentAlive()) {
            //请求失败
            KSingDialogHelper.showMessageDialog(fragment.getActivity(),
                    fragment.getString(R.string.save_fail));
        }
    }

    @Override
    public void onSuccess(String str) {
        fragment.cancelLoading();
        if (fragment.isFragmentAlive()) {
            try {
                JSONObject obj = new JSONObject(str);
                int code = obj.getInt("status");
                // Any other status leaves the stored nickname and the open page untouched, and
                // only the server message below is shown.
                if (code == 200) {
                    info.setNickName(nickName);
                    fragment.nickNameListener.setNickname(nickName);
                    //发送消息通知所有依赖昵称的地方
                    fragment.notifyUserInfoChanged("ksing_nickname");
                    //关闭当前页面
                    FragmentControl.getInstance().closeFragment();
                }
                // The server's msg is toasted for every parsed reply, whether the save succeeded
                // or not. On a 200 reply the updates above have already been made before this key
                // is read.
                String msg = obj.getString("msg");
                ToastUtils2.show(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
