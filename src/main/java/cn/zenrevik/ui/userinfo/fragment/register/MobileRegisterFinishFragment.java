/*
 * Final step of phone sign-up: takes the SMS code, submits the registration, can ask for a new
 * code, and logs in once registration succeeds. The phone, nickname, password and tm values arrive
 * in the fragment arguments. Each successful code request replaces tm, and the latest tm is sent
 * with the registration. onClick sets the url type to register or getCode before each request, and
 * requestDate branches on that type. A user-info observer is added in onCreate and removed in
 * onDestroy; it hides the progress when the login reports back.
 */
package cn.zenrevik.ui.userinfo.fragment.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.core.listener.music.UserInfoObserverAdapter;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.TextFormat;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.PhoneCodeUtils;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.Map;

public class MobileRegisterFinishFragment extends UserInfoLocalFragment {
    public final static String MOBILE_REGISTER_TYPE = "register";
    /**
     * Tag for the resend-code request; requestDate compares getUrlType against this tag and
     * MOBILE_REGISTER_TYPE.
     */
    public final String MOBILE_GETCODE_TYPE = "getCode";
    private View view;
    private RelativeLayout finishRegister;
    private EditText etCode;
    private RelativeLayout clearCode;
    private TextView LoginText;
    private RelativeLayout aginCode;
    String phone;
    private TextView tvAgain;
    /**
     * Read from the arguments, replaced after each successful resend, and passed unchanged into
     * RegisterUrl.
     */
    String tm;
    String nickName;
    String pwd;

    /**
     * Bound to tvAgain; initThisPage is called once at setup and again after each new code is
     * sent.
     */
    private PhoneCodeUtils againCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeObserver in onDestroy so the login result can close the progress
        // dialog while this page exists.
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_USERINFO,
                userInfoObserver);
    }

    private void initView(View rootView) {
        final TextView tvUserPhone = (TextView) rootView.findViewById(R.id.tvUserPhoneNumber);
        finishRegister = (RelativeLayout) rootView.findViewById(R.id.register_finish_layout);
        clearCode = (RelativeLayout) rootView.findViewById(R.id.tv_clear_code);
        LoginText = (TextView) rootView.findViewById(R.id.text_login_btn);

        aginCode = (RelativeLayout) rootView.findViewById(R.id.again_phone_code);
        tvAgain = (TextView) rootView.findViewById(R.id.again_phone_tv);
        tvAgain = (TextView) rootView.findViewById(R.id.again_phone_tv);
        etCode = (EditText) rootView.findViewById(R.id.verfication_code_phone);
        // Without arguments these fields stay null and the phone label is left as it is; tapping
        // resend then shows an error dialog instead of sending a request.
        Bundle bd = getArguments();
        if (bd != null) {
            tm = bd.getString("tm");
            phone = bd.getString("phone");
            nickName = bd.getString("name");
            pwd = bd.getString("pwd");
            tvUserPhone.setText(TextFormat.formatPhone(phone));
        }
        // Caps input at 5 characters to match the exact-length check in onClick.
        InputFilter[] inputFilters = {new InputFilter.LengthFilter(5)};
        etCode.setFilters(inputFilters);
        finishRegister.setOnClickListener(this);
        aginCode.setOnClickListener(this);
        tvAgain.setOnClickListener(this);
        clearCode.setOnClickListener(this);
        etCode.addTextChangedListener(this);

        finishRegister.setEnabled(false);
        againCode = new PhoneCodeUtils(getActivity(), tvAgain);
        againCode.initThisPage();
    }

    @Override
    public void Pause() {
        super.Pause();
        UIUtils.hideKeyboard(view);
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        if (!isFragmentAlive())
            return;

        // Any non-empty edit while the code field is focused shows its clear button.
        if (etCode.isFocused() && !TextUtils.isEmpty(s.toString())) {
            clearCode.setVisibility(View.VISIBLE);
            finishRegister.setEnabled(true);
        } else {
            clearCode.setVisibility(View.GONE);
        }

        // Disabled only when both the field and the edited text are empty; for example, deleting
        // the last digit leaves "" and disables submit, while one digit enables it, and the length
        // check in onClick handles the rest.
        if (TextUtils.isEmpty(etCode.getText().toString()) && TextUtils.isEmpty(s.toString())) {
            finishRegister.setBackgroundResource(R.drawable.bg_mine_vip_open_service_pressed);
            LoginText.setTextColor(getResources().getColor(R.color.color_ffcd2d_alpha_50));
            finishRegister.setEnabled(false);
        } else {

            finishRegister.setBackgroundResource(R.drawable.bg_mine_vip_open_service);
            LoginText.setTextColor(getResources().getColor(R.color.color_ffcd2d));
            finishRegister.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_finish_layout:
                String codeStr = etCode.getText().toString().trim();

                // After trimming, the code must be exactly 5 characters: "1234" gets the length
                // dialog, while "12345" goes on to the network check.
                if (TextUtils.isEmpty(codeStr) || codeStr.length() != 5) {
                    InitDialog("验证码长度不符合规范，请重新输入。");
                } else {
                    SingUtils.checkNetworkThen(MainActivity.getInstance(), new BaseQukuFragment.OnClickConnectListener() {
                        @Override
                        public void onClickConnect() {
                            showProcess("正在注册...");
                            setUrlType(MOBILE_REGISTER_TYPE);
                            // Registration combines the values from the arguments with the typed
                            // code and the latest tm.
                            startIHttpRequest(UserInfoUrlConstants.RegisterUrl(phone, pwd, nickName, codeStr, tm));
                        }
                    });
                }
                break;
            case R.id.verfication_code_phone:
                etCode.setText("");
                clearCode.setVisibility(View.GONE);
                break;
            case R.id.tv_clear_code:
                etCode.setText("");
                break;
            case R.id.again_phone_code:
            case R.id.again_phone_tv:
                // No code can be requested without a phone number, so the dialog is shown and
                // nothing is sent.
                if (phone == null) {
                    InitDialog("手机号获取失败");
                    break;
                }
                // The request is made only while tvAgain is enabled; taps while it is disabled do
                // nothing.
                if (tvAgain.isEnabled()) {
                    SingUtils.checkNetworkThen(MainActivity.getInstance(), new BaseQukuFragment.OnClickConnectListener() {
                        @Override
                        public void onClickConnect() {
                            setUrlType(MOBILE_GETCODE_TYPE);
                            startIHttpRequest(UserInfoUrlConstants.GetVCodeUrl(phone));
                        }
                    });
                }
                break;
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container, Object arg2) {
        // Inflated without a parent; the root is kept in view so later calls can hide the
        // keyboard.
        view = inflater.inflate(R.layout.phone_register_finish, null);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }

    @Override
    protected String setTitle() {
        return "酷我账号手机注册";
    }

    /**
     * Only the login callback is handled; whatever the outcome, it hides the login progress that
     * requestDate shows.
     */
    private UserInfoObserverAdapter userInfoObserver = new UserInfoObserverAdapter() {

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isLogin, String uid, String msg) {
            hideProcess();
        }
    };

    @Override
    protected Map requestDate(Map data) {
        hideProcess();
        String status = (String) data.get("status");
        if ("200".equalsIgnoreCase(status)) {
            if (MOBILE_GETCODE_TYPE.equalsIgnoreCase(getUrlType())) {
                tm = (String) data.get("tm");
                ToastUtils2.show("我们已经发送了验证码短信到你的手机");
                againCode.initThisPage();
            } else if (MOBILE_REGISTER_TYPE.equalsIgnoreCase(getUrlType())) {
                ToastUtils2.show("手机注册成功");
                showProcess("正在登录中...");
                UserInfo userInfo = new UserInfo(phone, pwd);
                UserManager.getUserInfoMgr().doLogin(userInfo);
            }
        } else {
            String msg = (String) data.get("msg");
            InitDialog(msg);
            if (MOBILE_REGISTER_TYPE.equalsIgnoreCase(getUrlType())) {
                StringBuilder endBuilder = new StringBuilder();
                endBuilder.append("name_").append(phone).append("_");
                endBuilder.append("nickname_").append(nickName).append("_");
                endBuilder.append("msg_").append(msg).append("_");
                endBuilder.append("end_").append("http request success, but status not 200");
                HttpResponse2 responseInfo = new HttpResponse2();
                responseInfo.code = 200;
                sendRegisterFailLog(urlType, endBuilder.toString(), 900, responseInfo);
            }
        }
        return data;
    }
}
