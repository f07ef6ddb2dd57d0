/*
 * Shows the account security screen: whether a phone number and an email are bound, and an entry
 * to change or set the password. onCreateContentView wires three rows and hides the password row
 * for non-account logins. Each Resume requests the user's bind info, and requestDate fills the
 * UserBindInfoBean object from the reply and sets the row texts. onClick opens the password, phone
 * or email flow, but first asks onlyOneBindDiolog whether the tapped item is the only binding, and
 * if so shows a dialog instead. requestDate also handles the reply to an activation email request,
 * told apart by the url type set before each request.
 */
package cn.zenrevik.ui.userinfo.fragment.accountsecurity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserBindInfoBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.TextFormat;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.Map;

public class UserInfoASMFragment extends UserInfoLocalFragment {
    /**
     * UpdatePwdFragment navigates back here by this tag.
     */
    public final static String Tag = "UserInfoASMFragment";
    /**
     * Fields are mapped from the reply in requestDate: avatarUrl holds the email, token the email
     * status, name the mobile number, nickname the mobile status, bindState the thirdPwdModify
     * flag and bindType the hasBind value.
     */
    UserBindInfoBean userBindInfoData;
    private RelativeLayout rlUpdatePwd;
    private RelativeLayout rlEncryptedPhone;
    private RelativeLayout rlEncryptedEmail;
    private TextView tvEncryptedPhone;
    private TextView tvPassword;
    private TextView tvEncryptedEmail;
    private View view;
    private String loginType;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup group,
                                    Object o) {
        view = inflater.inflate(R.layout.acm_main_view, null);
        userBindInfoData = UserBindInfoBean.getInstance();
        rlUpdatePwd = view.findViewById(R.id.rl_update_pwd);
        rlEncryptedPhone = view.findViewById(R.id.rl_encrypted_phone);
        rlEncryptedEmail = view.findViewById(R.id.rl_encrypted_email);
        tvEncryptedPhone = view.findViewById(R.id.tv_encrypted_phone_number);
        tvPassword = view.findViewById(R.id.tv_update_pwd);
        tvEncryptedEmail = view.findViewById(R.id.tv_encrypted_email_number);
        loginType = UserManager.getUserInfoMgr().getUserInfo().getLoginType();
        rlUpdatePwd.setOnClickListener(this);
        rlEncryptedPhone.setOnClickListener(this);
        rlEncryptedEmail.setOnClickListener(this);
        //是否是第三方登陆
        if (!UserInfo.LOGIN_TYPE_ACCOUNT.equals(loginType)) {
            rlUpdatePwd.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected String setTitle() {
        return "账户安全";
    }

    @Override
    public void Resume() {
        super.Resume();
        // Progress is shown before the network check, and requestDate hides it.
        showProcess("获取用户绑定信息中...");
        UIUtils.hideKeyboard(view);
        SingUtils.checkNetworkThen(MainActivity.getInstance(), new BaseQukuFragment.OnClickConnectListener() {
            @Override
            public void onClickConnect() {
                // requestDate uses this url type to tell the bind-info reply from the activation
                // email reply.
                setUrlType("getUserInfoBindInfo");
                UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                int uid = userInfo.getUid();
                String sid = userInfo.getSid();
                startIHttpRequest(UserInfoUrlConstants.getUserBindInfo("" + uid, sid, ""));
            }
        });
    }

    /**
     * Resets the bind info object and shows both phone and email as unbound; requestDate calls it
     * when the reply reports no usable binding.
     */
    public void clearBindInfo() {
        UserBindInfoBean.getInstance().reset();
        tvEncryptedPhone.setText("未绑定");
        tvEncryptedEmail.setText("未绑定");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_update_pwd:
                JumperUtils.jumpToUpdateInfoPwd();
                break;

            case R.id.rl_encrypted_phone:   //电话
                // A true result means a dialog was shown and nothing else happens. Otherwise a
                // bound phone (name not empty) opens the page that shows it, and an empty one
                // opens the bind page.
                boolean result = onlyOneBindDiolog(2);
                if (!result) {
                    if (!TextUtils.isEmpty(userBindInfoData.getName())) {
                        JumperUtils.jumpToShowBindPhone(userBindInfoData.getName());
                    } else {
                        JumperUtils.jumpToBindPhone();
                    }
                }
                break;
            case R.id.rl_encrypted_email:  //邮箱
                boolean result2 = onlyOneBindDiolog(1);
                if (!result2) {
                    // avatarUrl holds the email here. A verified email (token "1") opens the page
                    // that shows it. A bound but unverified email offers to resend the activation
                    // mail from WifiLimitHelper's dialog callback.
                    if (!TextUtils.isEmpty(userBindInfoData.getAvatarUrl())) {
                        if (StringUtils2.isNotEmpty(userBindInfoData.getToken()) && userBindInfoData.getToken().equals("1")) {
                            JumperUtils.jumpToShowBindEmail(userBindInfoData.getAvatarUrl());
                        } else {  //邮箱账号已绑定，但是未校验
                            WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                                @Override
                                public void onClickConnnet() {
                                    // The url type is set before the request so requestDate routes
                                    // the reply to the activation branch.
                                    setUrlType("sendActivateEmail");
                                    showProcess("发送激活邮件中...");
                                    startIHttpRequest(UserInfoUrlConstants.SendEmailActivatePwd(userBindInfoData.getAvatarUrl()));
                                }
                            });
                        }
                    } else {
                        JumperUtils.jumpToBindEmail();
                    }
                }
                break;
        }
    }

    /**
     * Returns true and shows a dialog when bindType is 1, exactly one of a verified email or a
     * phone is bound, and type names that binding (1 email, 2 phone). Example: phone bound, email
     * empty; type 2 gives the dialog and true, while type 1 gives false, so the caller opens email
     * binding. Any bindType other than 1 gives false.
     */
    public boolean onlyOneBindDiolog(int type) {
        int bindType = userBindInfoData.getBindType();
        if (bindType == 1) {
            if ((TextUtils.isEmpty(userBindInfoData.getName()) && TextUtils.isEmpty(userBindInfoData.getName()) && !TextUtils.isEmpty(userBindInfoData.getAvatarUrl()) && "1".equals(userBindInfoData.getToken()))
                    || (TextUtils.isEmpty(userBindInfoData.getAvatarUrl()) && !TextUtils.isEmpty(userBindInfoData.getName()))) {
                //保证邮箱和电话只有一个绑定的时候就弹窗，否则就跳转正常流程
                if (type == 1 && (!TextUtils.isEmpty(userBindInfoData.getAvatarUrl()) && "1".equals(userBindInfoData.getToken()))) {
                    InitDialog("只有一种绑定关系，不能进行解绑操作");
                    return true;
                } else if (type == 2 && (!TextUtils.isEmpty(userBindInfoData.getName()))) {
                    InitDialog("只有一种绑定关系，不能进行解绑操作");
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    protected Map requestDate(Map requestResult) {
        hideProcess();
        if ("200".equalsIgnoreCase((String) requestResult.get("status"))) {
            if ("getUserInfoBindInfo".equals(getUrlType())) {
                userBindInfoData.setAvatarUrl((String) requestResult.get("email"));
                userBindInfoData.setToken((String) requestResult.get("emailStatus"));
                userBindInfoData.setPhone((String) requestResult.get("emailTm"));
                userBindInfoData.setNickname((String) requestResult.get("mobileStatus"));
                userBindInfoData.setName((String) requestResult.get("mobile"));
                userBindInfoData.setPhone((String) requestResult.get("mobileTm"));
                // thirdPwdModify is optional; when it is absent the bind state keeps its previous
                // value.
                if (requestResult.get("thirdPwdModify") != null) {
                    userBindInfoData.setBindState(Integer.parseInt((String) requestResult.get("thirdPwdModify")));
                }
                // hasBind must be present and numeric, since Integer.parseInt throws otherwise.
                userBindInfoData.setBindType(Integer.parseInt((String) requestResult.get("hasBind")));
                // hasBind "1" shows the password row, labelled by the same third-party test that
                // UpdatePwdFragment uses, and shows phone and email masked through TextFormat.
                if ("1".equals(requestResult.get("hasBind"))) {//有绑定关系
                    //设置密码设置
                    if (userBindInfoData.getBindState() == 0 && !loginType.equals(UserInfo.LOGIN_TYPE_ACCOUNT)) {//三方账号且没有设置过密码时显示密码设置
                        tvPassword.setText("密码设置");
                    } else {
                        tvPassword.setText("密码修改");
                    }
                    rlUpdatePwd.setVisibility(View.VISIBLE);
                    //手机设置
                    if (StringUtils2.isNotEmpty(userBindInfoData.getName())) {
                        if (StringUtils2.isNotEmpty(userBindInfoData.getNickname()) && userBindInfoData.getNickname().equals("1")) {
                            tvEncryptedPhone.setText(TextFormat.maskPhone(userBindInfoData.getName()));
                        } else {
                            //未认证的账号
                            tvEncryptedPhone.setText(TextFormat.maskPhone(userBindInfoData.getName()));
                        }
                    } else {
                        tvEncryptedPhone.setText("未绑定");
                    }
                    //邮箱设置
                    if (StringUtils2.isNotEmpty(userBindInfoData.getAvatarUrl())) {
                        if (StringUtils2.isNotEmpty(userBindInfoData.getToken()) && userBindInfoData.getToken().equals("1")) {//已经认证成功
                            tvEncryptedEmail.setText(TextFormat.maskEmail(userBindInfoData.getAvatarUrl()));
                        } else {
                            //未认证
                            tvEncryptedEmail.setText(TextFormat.maskEmail(userBindInfoData.getAvatarUrl()) + "(未验证)");
                        }
                    } else {
                        tvEncryptedEmail.setText("未绑定");
                    }
                } else if ("0".equals(requestResult.get("hasBind"))) {
                    if (StringUtils2.isNotEmpty(userBindInfoData.getAvatarUrl())) {
                        if (StringUtils2.isNotEmpty(userBindInfoData.getToken()) && userBindInfoData.getToken().equals("0")) {
                            //未认证的账号
                            tvEncryptedEmail.setText(TextFormat.maskEmail(userBindInfoData.getAvatarUrl()) + "(未验证)");
                            tvEncryptedPhone.setText("未绑定");
                        }
                    } else {
                        clearBindInfo();
                    }
                } else {
                    // Any other hasBind value clears the bind info.
                    clearBindInfo();
                }

            } else if (getUrlType().equals("sendActivateEmail")) {          //如果是发送邮箱激活
                // Activation mail sent: opens the finish page with the email address and the
                // "activate" mode.
                JumperUtils.JumpToEmailfinish(userBindInfoData.getAvatarUrl(), "", "", "activate");
            }
        } else {
            // A failure of either request shows the server's msg as a toast.
            ToastUtils2.show((String) requestResult.get("msg"));
        }
        return requestResult;
    }
}
