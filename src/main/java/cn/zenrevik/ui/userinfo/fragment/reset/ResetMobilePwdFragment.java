/*
 * Drives a phone-account password reset: the phone number and a "tm" value come from the fragment
 * arguments, and the user enters an SMS code, a new password and its confirmation. onClick
 * validates input and sends either a code request or the reset request, first tagging it with
 * setUrlType. requestDate later branches on that same tag when the response map arrives. A
 * successful reset stores the password and starts a login, and the user-info observer registered
 * in onCreate hides the progress dialog once login reports back.
 */
package cn.zenrevik.ui.userinfo.fragment.reset;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.core.listener.music.UserInfoObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.TextFormat;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.PhoneCodeUtils;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.userinfo.utils.VerifyMsgUtils;
import cn.zenrevik.ui.utils.AndroidBug5497Workaround;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.Map;

/**
 * 重置密码
 */
public class ResetMobilePwdFragment extends UserInfoLocalFragment {

    EditText newPwd, etConfirmPwd;
    private View view;
    CheckBox newPwdCheckBox, conPwdCheckBox;
    private TextView phoneNumber, oldErrTop, tvAgain, LoginText, newErrTop;
    private RelativeLayout finishReset, clearNewPwd, clearOldPwd, aginCode, clearPhoneCode;
    private EditText verficationCode;
    private String password1;
    /**
     * Request tags passed to setUrlType so requestDate can tell a code-send response from a reset
     * response.
     */
    private final String SEND_RESET_PWD = "resetPwd";
    private final String SEND_RESET_PWD_FINISH = "resetPwded";
    /**
     * tm starts as the "USERTM" argument and is replaced by the "tm" field of each successful
     * code-send response, so a reset uses the latest one.
     */
    String phone, tm, password, code;
    private TextView codeErr;
    private PhoneCodeUtils againCode;
    /**
     * Stays null below API 19, which is why onDestroy checks it before detaching.
     */
    private AndroidBug5497Workaround mWorkaround = null;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Object savedInstanceState) {
        view = inflater.inflate(R.layout.reset_mobile_newpwd, container, false);
        initView(view);
        // The layout workaround is attached only on API 19 and above; onDestroy detaches it only
        // when it was created.
        if (Build.VERSION.SDK_INT >= 19) {
            mWorkaround = new AndroidBug5497Workaround();
            mWorkaround.attachGlobalListener(view);
        }
        return view;
    }

    private void initView(View view) {
        phoneNumber = view.findViewById(R.id.reset_phone_number);
        oldErrTop = view.findViewById(R.id.tv_old_pwd_err_tip);
        tvAgain = view.findViewById(R.id.again_phone_tv);
        LoginText = view.findViewById(R.id.text_login_btn);
        codeErr = view.findViewById(R.id.tv_code_err_tip);
        verficationCode = view.findViewById(R.id.verfication_code_phone);
        aginCode = view.findViewById(R.id.again_phone_code);
        finishReset = view.findViewById(R.id.tv_next_Layout);
        // Submit starts disabled; afterTextChanged enables it once all three fields hold text.
        finishReset.setEnabled(false);

        clearNewPwd = view.findViewById(R.id.tv_clear_new_pwd);
        newErrTop = view.findViewById(R.id.tv_new_pwd_err_tip);
        newPwd = view.findViewById(R.id.reset_et_new_pwd);
        clearOldPwd = view.findViewById(R.id.tv_clear_old_pwd);
        clearPhoneCode = view.findViewById(R.id.rl_clear_phone);
        etConfirmPwd = view.findViewById(R.id.reset_et_old_pwd);
        conPwdCheckBox = view.findViewById(R.id.conpwd_pwd_checkbox);
        newPwdCheckBox = view.findViewById(R.id.new_pwd_checkbox);
        Bundle bundleFrom = getArguments();
        // Without arguments phone stays null, and a send-code click then shows a toast instead of
        // sending a request.
        if (bundleFrom != null) {
            tm = bundleFrom.getString("USERTM");
            phone = bundleFrom.getString("USERPHONE");
            phoneNumber.setText(TextFormat.formatPhone(phone));
        }

        newPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The visible-password variation shows the typed text, and the unchecked
                    // branch restores masking; the confirm box below does the same for its own
                    // field.
                    newPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    newPwdCheckBox.setBackgroundResource(R.drawable.password_show);
                } else {
                    newPwdCheckBox.setBackgroundResource(R.drawable.password_noshow);
                    newPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });


        conPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    conPwdCheckBox.setBackgroundResource(R.drawable.password_show);
                } else {
                    conPwdCheckBox.setBackgroundResource(R.drawable.password_noshow);
                    etConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // The fragment is the single TextWatcher for all three fields, so afterTextChanged cannot
        // tell which one changed and uses s only as an extra emptiness check.
        newPwd.addTextChangedListener(this);
        verficationCode.addTextChangedListener(this);
        etConfirmPwd.addTextChangedListener(this);
        aginCode.setOnClickListener(this);
        clearPhoneCode.setOnClickListener(this);
        tvAgain.setOnClickListener(this);
        clearNewPwd.setOnClickListener(this);
        finishReset.setOnClickListener(this);
        clearOldPwd.setOnClickListener(this);
        // The verification code is capped at 5 characters.
        verficationCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        // onClick only sends a code while tvAgain is enabled; initThisPage runs here and again
        // after every successful code send.
        againCode = new PhoneCodeUtils(getActivity(), tvAgain);
        againCode.initThisPage();
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // Skips view updates when the fragment is no longer alive, since the watcher can still
        // fire then.
        if (isFragmentAlive()) {
            // The clear-code button depends on the edited field too: with code "12345" filled,
            // emptying the new password field hides it although the code is still there.
            if (TextUtils.isEmpty(verficationCode.getText().toString())
                    || TextUtils.isEmpty(s.toString())) {
                clearPhoneCode.setVisibility(View.GONE);
            } else {
                clearPhoneCode.setVisibility(View.VISIBLE);
            }
            // All three fields and the edited text must be non-empty to enable submit; otherwise
            // the pressed background and a 50% alpha text colour mark it disabled.
            if (!TextUtils.isEmpty(newPwd.getText().toString()) && !TextUtils.isEmpty(etConfirmPwd.getText().toString()) &&
                    !TextUtils.isEmpty(verficationCode.getText().toString())
                    && !TextUtils.isEmpty(s.toString())) {
                finishReset.setBackgroundResource(R.drawable.bg_mine_vip_open_service);
                LoginText.setTextColor(this.getResources().getColor(R.color.color_ffcd2d));
                finishReset.setEnabled(true);
            } else {
                finishReset.setBackgroundResource(R.drawable.bg_mine_vip_open_service_pressed);
                LoginText.setTextColor(this.getResources().getColor(R.color.color_ffcd2d_alpha_50));
                finishReset.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_Layout:
                // Inputs are trimmed, so surrounding spaces never reach validation or the request.
                password = newPwd.getText().toString().trim();
                password1 = etConfirmPwd.getText().toString().trim();
                code = verficationCode.getText().toString().trim();
                // Short-circuit order: the password check runs only if the code check passes, and
                // only the new password is checked here; the confirmation is just compared with it
                // next.
                if (VerifyMsgUtils.checkCode(code, codeErr)
                        && VerifyMsgUtils.checkPassword(password, oldErrTop, clearOldPwd)) {
                    // On a mismatch only the confirmation field is cleared, and the new password
                    // is kept.
                    if (password.equals(password1)) {
                        // The reset request is sent only from the network-check callback; the tag
                        // is set before the request so requestDate takes the reset branch.
                        SingUtils.checkNetworkThen(MainActivity.getInstance(), new cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener() {
                            @Override
                            public void onClickConnect() {
                                showProcess("修改密码中...");
                                setUrlType(SEND_RESET_PWD_FINISH);
                                startIHttpRequest(UserInfoUrlConstants.SendPhoneResetPwd(phone, password, code, tm));

                            }
                        });
                    } else {
                        InitDialog("两次密码输入不一致");
                        etConfirmPwd.setText("");
                    }
                }
                break;
            // The code button and its text view share one handler.
            case R.id.again_phone_code:
            case R.id.again_phone_tv:
                if (phone == null) {
                    ToastUtils2.show("手机号获取失败");
                    return;
                }
                // A disabled tvAgain makes these clicks do nothing.
                if (tvAgain.isEnabled()) {
                    SingUtils.checkNetworkThen(MainActivity.getInstance(), new cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener() {
                        @Override
                        public void onClickConnect() {
                            showProcess("发送验证码中...");
                            setUrlType(SEND_RESET_PWD);
                            // The code request sends phone and 1; its response is handled in the
                            // SEND_RESET_PWD branch of requestDate.
                            startIHttpRequest(UserInfoUrlConstants.SendPhoneCodeUrl(phone, 1));
                        }
                    });
                }
                break;
            case R.id.tv_clear_old_pwd:
                etConfirmPwd.setText("");
                break;
            case R.id.tv_clear_new_pwd:
                newPwd.setText("");
                break;
            case R.id.rl_clear_phone:
                verficationCode.setText("");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode lets the window shrink for the soft keyboard so the form fields stay
        // reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Registered here and removed in onDestroy, so the two calls must stay paired.
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_USERINFO,
                userInfoObserver);
    }

    /**
     * Hides the "正在登录中..." progress shown after a successful reset, whatever the login outcome.
     */
    private UserInfoObserverAdapter userInfoObserver = new UserInfoObserverAdapter() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String netstate, String content) {
            hideProcess();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWorkaround != null)
            mWorkaround.detachGlobalListener();
        ObserverManager.getInstance().removeObserver(
                ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }

    @Override
    protected String setTitle() {
        return "酷我账号密码重置";
    }

    @Override
    protected Map requestDate(Map map) {
        // Progress and keyboard are hidden first, so both branches and the error dialog start with
        // them closed.
        hideProcess();
        UIUtils.hideKeyboard(view);
        // Success is the string "200" in "status", compared ignoring case; any other value,
        // including a missing one, goes to the error dialog.
        if ("200".equalsIgnoreCase((String) map.get("status"))) {

            if (SEND_RESET_PWD.equalsIgnoreCase(getUrlType())) {
                // A successful code send re-initialises PhoneCodeUtils and replaces tm with the
                // response value for the later reset.
                againCode.initThisPage();
                tm = (String) map.get("tm");
                ToastUtils2.show("短信验证码发送成功");


            } else if (SEND_RESET_PWD_FINISH.equalsIgnoreCase(getUrlType())) {
                String passwords = "";
                // An empty or null password is stored as "" rather than null.
                if (!TextUtils.isEmpty(password)) passwords = password;
                ConfigManager.setValue("", "login_password", passwords, false);//用户密码，持久化
                showProcess("正在登录中...");
                // Logs in with the phone and the new password; the observer's OnLogin callback
                // then hides this progress.
                UserInfo info = new UserInfo(phone, password);
                UserManager.getUserInfoMgr().doLogin(info);

            }
        } else {
            // Shows the server's "msg" text for any non-200 status.
            InitDialog((String) map.get("msg"));
        }
        // The map is returned unchanged after handling.
        return map;
    }
}
