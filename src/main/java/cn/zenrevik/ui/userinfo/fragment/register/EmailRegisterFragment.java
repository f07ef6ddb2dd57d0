/*
 * Collects an email address, nickname and password for sign-up, controls when the submit control
 * is enabled, and asks the server to send a verification email. initView binds the views and
 * registers this fragment as the text watcher and click listener for them. afterTextChanged
 * toggles the clear buttons, error tips and submit state. onClick validates the fields and starts
 * the request after a network check, and requestDate receives the parsed reply. onClick stores the
 * trimmed email, name and password in fields, and requestDate reads those fields to open the
 * completion screen.
 */
package cn.zenrevik.ui.userinfo.fragment.register;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.userinfo.auto.AutoCompleteEmailEdit;
import cn.zenrevik.ui.userinfo.auto.ProtocolDialog;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.userinfo.utils.VerifyMsgUtils;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.Map;

public class EmailRegisterFragment extends UserInfoLocalFragment {
    /**
     * Tag passed to setUrlType just before the verification-email request is started.
     */
    public final static String SEND_EMAIL_REQUEST = "requestEmail";
    private View view;
    AutoCompleteEmailEdit emailNumber;
    private RelativeLayout clearEmailNumber;
    private EditText nickName;
    private RelativeLayout clearNickName;
    EditText pwd;
    private RelativeLayout clearPwdName;
    private RelativeLayout nextLayout;
    private TextView goEmail;
    private TextView LoginText;
    private TextView emailErrTop;
    private TextView nickNameErrTop;
    private TextView pwdErrTop;
    private CheckBox phoneCheckBox;
    CheckBox pwdCheckBox;
    /**
     * Trimmed inputs captured when submit is clicked; requestDate reuses them after the reply
     * arrives, so they must be set before the request starts.
     */
    String name;
    String password;
    String email;

    private TextView goProtocol;

    private void initView(View rootView) {
        emailNumber = (AutoCompleteEmailEdit) rootView.findViewById(R.id.login_et_email);
        clearEmailNumber = (RelativeLayout) rootView.findViewById(R.id.tv_clear_email);
        emailErrTop = (TextView) rootView.findViewById(R.id.tv_email_err_tip);

        nickName = (EditText) rootView.findViewById(R.id.login_et_nickName);
        clearNickName = (RelativeLayout) rootView.findViewById(R.id.tv_clear_nickName);
        nickNameErrTop = (TextView) rootView.findViewById(R.id.tv_nickName_err_tip);

        pwd = (EditText) rootView.findViewById(R.id.login_et_pwd);
        clearPwdName = (RelativeLayout) rootView.findViewById(R.id.tv_clear_pwd);
        pwdErrTop = (TextView) rootView.findViewById(R.id.tv_pwd_tip);

        nextLayout = (RelativeLayout) rootView.findViewById(R.id.tv_next_Layout);
        // Submit starts disabled and only afterTextChanged turns it on.
        nextLayout.setEnabled(false);
        goEmail = (TextView) rootView.findViewById(R.id.tv_go_btn);
        LoginText = (TextView) rootView.findViewById(R.id.text_login_btn);
        phoneCheckBox = (CheckBox) rootView.findViewById(R.id.regist_cb_password);
        pwdCheckBox = (CheckBox) rootView.findViewById(R.id.show_pwd_checkbox);
        goProtocol = (TextView) rootView.findViewById(R.id.tv_mail_protocol);

        // All three fields share this fragment as their watcher, so afterTextChanged has to use
        // focus to tell which field changed.
        emailNumber.addTextChangedListener(this);
        nickName.addTextChangedListener(this);
        pwd.addTextChangedListener(this);
        clearEmailNumber.setOnClickListener(this);
        clearNickName.setOnClickListener(this);
        clearPwdName.setOnClickListener(this);

        // Touching the clear area empties the email as soon as it is touched; returning false
        // leaves the event unconsumed, so the click listener still runs afterwards.
        clearEmailNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emailNumber.setText("");
                AppLogger.logFatal("OnTouch", event.getAction() + "");
                return false;
            }
        });

        nextLayout.setOnClickListener(this);
        goEmail.setOnClickListener(this);
        goProtocol.setOnClickListener(this);

        goEmail.setVisibility(View.GONE);
        // Switches the password between visible and masked input and swaps the icon to match the
        // checked state.
        pwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdCheckBox.setBackgroundResource(R.drawable.password_show);
                } else {
                    pwdCheckBox.setBackgroundResource(R.drawable.password_noshow);
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        phoneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
    }

    @Override
    public void Pause() {
        super.Pause();
        UIUtils.hideKeyboard(view);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text callbacks that arrive after the fragment is no longer alive are ignored, before any
        // view is touched.
        if (!isFragmentAlive())
            return;

        // Only the focused field shows its clear button, and typing into the email or nickname
        // hides that field's error tip; this method hides the password clear button but never
        // shows it.
        if (emailNumber.isFocused() && !TextUtils.isEmpty(s.toString())) {
            clearEmailNumber.setVisibility(View.VISIBLE);

            clearPwdName.setVisibility(View.GONE);
            clearNickName.setVisibility(View.GONE);

            emailErrTop.setVisibility(View.GONE);
        } else if (nickName.isFocused() && !TextUtils.isEmpty(s.toString())) {
            clearEmailNumber.setVisibility(View.GONE);
            clearPwdName.setVisibility(View.GONE);
            clearNickName.setVisibility(View.VISIBLE);

            nickNameErrTop.setVisibility(View.GONE);
        } else {
            clearEmailNumber.setVisibility(View.GONE);
            clearNickName.setVisibility(View.GONE);
        }

        // Submit is disabled only when some field is empty and the edited text is also empty; for
        // example, typing "a" into the nickname while the email and password are blank still
        // enables it, and the checks in onClick handle the rest.
        if ((TextUtils.isEmpty(emailNumber.getText().toString()) || TextUtils.isEmpty(pwd.getText().toString())
                || TextUtils.isEmpty(nickName.getText().toString())) && TextUtils.isEmpty(s.toString())) {

            nextLayout.setBackgroundResource(R.drawable.bg_mine_vip_open_service_pressed);
            LoginText.setTextColor(getResources().getColor(R.color.color_ffcd2d_alpha_50));
            nextLayout.setEnabled(false);

        } else {
            nextLayout.setBackgroundResource(R.drawable.bg_mine_vip_open_service);
            LoginText.setTextColor(getResources().getColor(R.color.color_ffcd2d));
            nextLayout.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear_email:
                emailNumber.setText("");
                break;
            case R.id.tv_clear_nickName:
                nickName.setText("");
                break;
            case R.id.tv_clear_pwd:
                pwd.setText("");
                break;
            case R.id.tv_next_Layout:
                UIUtils.hideKeyboard(view);
                // Values are trimmed, so leading and trailing spaces never reach the checks or the
                // request.
                name = nickName.getText().toString().trim();
                password = pwd.getText().toString().trim();
                email = emailNumber.getText().toString().trim();
                // The agreement box must be checked first; if it is not, a dialog asks for it and
                // no field is validated.
                if (!phoneCheckBox.isChecked()) {
                    InitDialog("请确认勾选注册协议选项");
                } else if (VerifyMsgUtils.checkEmail(email, emailErrTop, clearEmailNumber) && VerifyMsgUtils.checkNickname(name, nickNameErrTop, clearNickName) && VerifyMsgUtils.checkPassword(password, pwdErrTop, clearPwdName)) {
                    // The request runs only inside the network-check callback: progress is shown,
                    // the type tag is set, then the URL is built from the trimmed email, password
                    // and nickname.
                    SingUtils.checkNetworkThen(MainActivity.getInstance(), new BaseQukuFragment.OnClickConnectListener() {
                        @Override
                        public void onClickConnect() {
                            showProcess("发送验证邮件中...");
                            setUrlType(SEND_EMAIL_REQUEST);
                            startIHttpRequest(UserInfoUrlConstants.SendEmailCodeUrl(email, password, name));
                        }
                    });
                }
                break;
            case R.id.tv_mail_protocol: //协议
                UIUtils.hideKeyboard(view);
                // Shows the agreement layout in a dialog after hiding the keyboard.
                ProtocolDialog dialog = new ProtocolDialog(getActivity(), R.layout.local_login_protocol, R.style.ProtocolDialog);
                dialog.show();
                break;

        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Object arg2) {
        // Inflated without a parent; the root is kept in view so later calls can hide the keyboard
        // against it.
        view = inflater.inflate(R.layout.kuwo_email_regist, null);
        initView(view);
        return view;
    }

    @Override
    protected String setTitle() {
        return "酷我账号邮箱注册";
    }

    @Override
    protected Map requestDate(Map data) {
        hideProcess();
        String status = (String) data.get("status");
        if ("200".equalsIgnoreCase(status)) {
            ToastUtils2.show("邮件发送成功...");
            JumperUtils.JumpToEmailfinish(email, name, password, "rigister");
        } else {
            InitDialog((String) data.get("msg"));
        }
        return null;
    }

}
