/*
 * Lets a signed-in user change their password, or set a first one when they signed in through a
 * third party and have not set one yet. initView wires three password fields, their show/hide
 * checkboxes and their clear buttons. It also uses the bind info and login type to decide whether
 * the old-password row is shown. afterTextChanged, fired by all three fields, hides helper views
 * and enables the submit button only when every required field has text. Tapping submit checks the
 * network, validates the input and sends one of two requests. requestDate handles the reply by
 * storing any returned uid and sid and returning to the account security screen.
 */
package cn.zenrevik.ui.userinfo.fragment.accountsecurity;

import cn.zenrevik.base.utils.crypt.MD5;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserBindInfoBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.userinfo.utils.VerifyMsgUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.Map;

public class UpdatePwdFragment extends UserInfoLocalFragment {

    EditText oldPwd;
    EditText conNewPwd;
    EditText newPwd;
    /**
     * Read once in initView and compared with UserInfo.LOGIN_TYPE_ACCOUNT to tell account logins
     * from third-party ones.
     */
    String loginType;
    /**
     * Bind info from UserBindInfoBean.getInstance(), the same accessor UserInfoASMFragment fills
     * from its bind-info reply; a bind state of 0 with a non-account login means no password has
     * been set yet.
     */
    UserBindInfoBean userBindInfoData;
    CheckBox newPwdCheckBox;
    CheckBox conPwdCheckBox;
    CheckBox oldCheckBox;
    View view;

    RelativeLayout clearNewPwd;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup group,
                                    Object o) {
        // Inflated without a parent; the view is kept in the field so Pause and the submit
        // callback can hide the keyboard through it.
        view = inflater.inflate(R.layout.update_pwd_view, null);
        initView(view);
        return view;
    }

    @Override
    protected String setTitle() {
        return "密码修改";
    }

    /**
     * Label inside updateLayout; afterTextChanged switches its color together with the button's
     * enabled state.
     */
    private TextView LoginText;
    private RelativeLayout updateLayout;
    private RelativeLayout clearConNewPwd;//清除二次密码新密码
    private RelativeLayout clearOldPwd;//清除旧密码
    private TextView conNewErrTop;//错误提示
    private TextView oldErrTip;//旧密码提示错误
    TextView newErrTop;//新密码使用说明

    private void initView(View view) {
        // Row holding the old password field and its controls; it is hidden below for third-party
        // users without a password.
        LinearLayout linearlay_oldpwd_view = view.findViewById(R.id.linearlay_oldpwd_view);
        oldPwd = view.findViewById(R.id.update_et_old_pwd);
        clearOldPwd = view.findViewById(R.id.tv_clear_update_old_pwd);
        oldErrTip = view.findViewById(R.id.tv_clear_update_old_tip);
        LoginText = view.findViewById(R.id.btn_update_pwd);
        clearNewPwd = view.findViewById(R.id.tv_clear_new_pwd);
        newErrTop = view.findViewById(R.id.tv_new_pwd_err_tip);
        newPwd = view.findViewById(R.id.reset_et_new_pwd);
        updateLayout = view.findViewById(R.id.tv_next_Layout);
        // The ids with old_pwd in their name here belong to the confirm-new-password field, its
        // clear button and its tip; the old password uses the update_old ids above.
        clearConNewPwd = view.findViewById(R.id.tv_clear_old_pwd);
        conNewPwd = view.findViewById(R.id.reset_et_old_pwd);
        conNewErrTop = view.findViewById(R.id.tv_old_pwd_err_tip);
        conPwdCheckBox = view.findViewById(R.id.conpwd_pwd_checkbox);//确认新密码
        newPwdCheckBox = view.findViewById(R.id.new_pwd_checkbox);//新密码

        oldCheckBox = view.findViewById(R.id.cb_update_old_pwd);//旧密码

        // 新密码
        newPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Checked shows the new password as plain text and unchecked masks it again; the
            // checkbox icon follows the same state.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    newPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    newPwdCheckBox.setBackgroundResource(R.drawable.password_show);
                } else {
                    newPwdCheckBox.setBackgroundResource(R.drawable.password_noshow);
                    newPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Swapping the input type can move the cursor, so it is put back at the end of the
                // current text.
                newPwd.setSelection(newPwd.getText().toString().length());
            }
        });

        // 旧密码
        oldCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    oldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    oldCheckBox.setBackgroundResource(R.drawable.password_show);
                } else {
                    oldCheckBox.setBackgroundResource(R.drawable.password_noshow);
                    oldPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Same cursor reset as for the new password field.
                oldPwd.setSelection(oldPwd.getText().toString().length());
            }
        });

        // 确认新密码
        conPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    conNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    conPwdCheckBox.setBackgroundResource(R.drawable.password_show);
                } else {
                    conPwdCheckBox.setBackgroundResource(R.drawable.password_noshow);
                    conNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Same cursor reset as for the new password field.
                conNewPwd.setSelection(conNewPwd.getText().toString().length());
            }
        });

        // loginType is read once here and reused by the submit path and by afterTextChanged.
        userBindInfoData = UserBindInfoBean.getInstance();
        loginType = UserManager.getUserInfoMgr().getUserInfo().getLoginType();
        //是否是第三方登陆
        if (userBindInfoData != null && userBindInfoData.getBindState() == 0 && !loginType.equals(UserInfo.LOGIN_TYPE_ACCOUNT)) {
            linearlay_oldpwd_view.setVisibility(View.GONE);
        }
        // All three fields share this fragment as TextWatcher, so afterTextChanged runs for any of
        // them and uses focus to tell which one changed.
        newPwd.addTextChangedListener(this);
        oldPwd.addTextChangedListener(this);
        conNewPwd.addTextChangedListener(this);

        // The clear buttons and the submit layout all route to onClick, which dispatches on the
        // view id.
        clearNewPwd.setOnClickListener(this);
        clearConNewPwd.setOnClickListener(this);
        clearOldPwd.setOnClickListener(this);
        updateLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_Layout:
                // Validation and the request run only inside the callback handed to
                // SingUtils.checkNetworkThen.
                SingUtils.checkNetworkThen(MainActivity.getInstance(), new BaseQukuFragment.OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        UIUtils.hideKeyboard(view);
                        // All three values are trimmed, so surrounding spaces are neither compared
                        // nor sent. afterTextChanged tests the untrimmed text, so a field holding
                        // only spaces still enables the button.
                        String resetNewPwd = newPwd.getText().toString().trim();
                        String resetConNewPwd = conNewPwd.getText().toString().trim();
                        String resetOldPwd = oldPwd.getText().toString().trim();
                        // Example: new "abc123" and confirm "abc124" differ, so a dialog is shown,
                        // the confirm field is emptied and nothing is sent.
                        if (!resetNewPwd.equals(resetConNewPwd)) {
                            InitDialog("两次密码输入不一致");
                            conNewPwd.setText("");
                        } else {
                            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                            int uid = userInfo.getUid();
                            String sid = userInfo.getSid();
                            // The signing key is the uid followed by a fixed suffix, passed
                            // through MD5.encode. Both password requests send it.
                            String md5_key = MD5.encode(uid + "SIGN_SALT_PLACEHOLDER");
                            // For a third-party account with no password set, only the new
                            // password is sent. There is no old password, but the new one still
                            // goes through the checkPassword rule check.
                            if (userBindInfoData.getBindState() == 0 && !loginType.equals(UserInfo.LOGIN_TYPE_ACCOUNT)) {
                                if (VerifyMsgUtils.checkPassword(resetNewPwd, newErrTop, clearNewPwd)) {
                                    showProcess("设置密码中....");
                                    startIHttpRequest(UserInfoUrlConstants.ChangeUpdatePwd_third("" + uid, sid, resetNewPwd, md5_key));
                                }
                            } else {
                                //验证输入密码规则
                                if (!TextUtils.isEmpty(resetOldPwd)) {
                                    // checkPassword gets the tip and clear-button views along with
                                    // the text; a false result stops the request.
                                    boolean correct = VerifyMsgUtils.checkPassword(resetNewPwd, newErrTop, clearNewPwd);
                                    if (correct) {
                                        // New and confirm are already equal here, so comparing the
                                        // old password with the confirm value is the same as
                                        // comparing it with the new one. A match clears both new
                                        // fields and sends nothing.
                                        if (resetOldPwd.equals(resetConNewPwd)) {
                                            ToastUtils2.show("旧密码和新密码一致");
                                            conNewPwd.setText("");
                                            newPwd.setText("");
                                        } else {
                                            showProcess("修改密码中....");
                                            // The old and new passwords are sent with uid, sid,
                                            // the signing key and a trailing 0.
                                            startIHttpRequest(UserInfoUrlConstants.ChangeUpdatePwd("" + uid, sid, resetOldPwd, resetNewPwd, md5_key, 0));
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
                break;
            // tv_clear_old_pwd is the confirm field's clear button (see initView), so it empties
            // conNewPwd.
            case R.id.tv_clear_old_pwd:
                conNewPwd.setText("");
                break;
            case R.id.tv_clear_new_pwd:
                newPwd.setText("");
                break;
            // This is the clear button of the real old password field.
            case R.id.tv_clear_update_old_pwd:
                oldPwd.setText("");
                break;
        }
    }

    @Override
    protected Map requestDate(Map requestResult) {
        // The progress shown before the request is hidden whatever the status.
        hideProcess();
        // Status is compared as a string, ignoring case; any other value, or none, shows the
        // server's msg in a dialog.
        if ("200".equalsIgnoreCase((String) requestResult.get("status"))) {
            // uid and sid are stored only when both are present.
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            if ((requestResult.get("uid") != null) && (requestResult.get("sid") != null)) {
                // The returned uid and sid are saved to ConfigManager under login_uid and
                // login_sid and also set on the in-memory UserInfo; Integer.parseInt needs uid to
                // be a decimal number.
                ConfigManager.setString("", "login_uid", "" + (String) requestResult.get("uid"), false);
                ConfigManager.setString("", "login_sid", "" + (String) requestResult.get("sid"), false);
                userInfo.setUid(Integer.parseInt((String) requestResult.get("uid")));
                userInfo.setSid(((String) requestResult.get("sid")) + "");
            }
            ToastUtils2.show("密码修改完成");
            // Returns to the account security screen by the Tag constant that UserInfoASMFragment
            // declares.
            FragmentControl.getInstance().naviFragment(UserInfoASMFragment.Tag);
        } else {
            InitDialog((String) requestResult.get("msg"));
        }
        return requestResult;
    }

    @Override
    public void Pause() {
        super.Pause();
        // Hides the keyboard on pause, using the view kept from onCreateContentView.
        UIUtils.hideKeyboard(view);
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // Nothing is updated once isFragmentAlive reports false.
        if (!isFragmentAlive()) {
            return;
        }
        // Only the focused field's tip is hidden, but all three clear buttons are hidden whichever
        // field has focus. Text set from code on an unfocused field, such as the clears in
        // onClick, skips this block.
        if (oldPwd.isFocused()) {
            clearOldPwd.setVisibility(View.GONE);
            clearNewPwd.setVisibility(View.GONE);
            clearConNewPwd.setVisibility(View.GONE);
            oldErrTip.setVisibility(View.GONE);
        } else if (newPwd.isFocused()) {
            clearNewPwd.setVisibility(View.GONE);
            clearOldPwd.setVisibility(View.GONE);
            clearConNewPwd.setVisibility(View.GONE);
            newErrTop.setVisibility(View.GONE);
        } else if (conNewPwd.isFocused()) {
            clearConNewPwd.setVisibility(View.GONE);
            clearOldPwd.setVisibility(View.GONE);
            clearNewPwd.setVisibility(View.GONE);
            conNewErrTop.setVisibility(View.GONE);
        }

        //按钮状态
        boolean needOld = !(userBindInfoData != null && userBindInfoData.getBindState() == 0 && !loginType.equals(UserInfo.LOGIN_TYPE_ACCOUNT));
        if ((needOld && TextUtils.isEmpty(oldPwd.getText().toString()))
                || TextUtils.isEmpty(newPwd.getText().toString())
                || TextUtils.isEmpty(conNewPwd.getText().toString())) {
            // Disabled look: the pressed-style background and a half-transparent label color; the
            // layout also stops taking clicks.
            updateLayout.setBackgroundResource(R.drawable.bg_mine_vip_open_service_pressed);
            LoginText.setTextColor(getResources().getColor(R.color.color_ffcd2d_alpha_50));
            updateLayout.setEnabled(false);
        } else {
            updateLayout.setBackgroundResource(R.drawable.bg_mine_vip_open_service);
            LoginText.setTextColor(getResources().getColor(R.color.color_ffcd2d));
            updateLayout.setEnabled(true);
        }
    }
}
