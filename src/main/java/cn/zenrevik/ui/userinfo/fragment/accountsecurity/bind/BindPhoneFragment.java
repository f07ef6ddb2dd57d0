/*
 * Screen for binding a mobile number to the logged-in account in two server steps. First the user
 * requests an SMS code. Its reply supplies a tm value, which is stored and required for the second
 * step, where number, code and tm are sent to bind. Both requests share one reply handler, so each
 * click records a URL type (getCode or bindPhone) before starting its request, and requestDate
 * branches on it. Both input fields feed the same afterTextChanged, which manages the clear
 * buttons, the code error tip and the bind button's enabled look.
 */
package cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.PhoneCodeUtils;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.userinfo.utils.VerifyMsgUtils;

import java.util.Map;

/**
 * 绑定用户手机号码
 */
public class BindPhoneFragment extends UserInfoLocalFragment {

    private RelativeLayout rlAgin;
    private TextView tvAgin;
    private TextView LoginText;
    private EditText etBindphone;
    private TextView errTop; //错误提示的位置
    private RelativeLayout clearPhone;   //清理手机输入框
    private View view;
    private TextView errCodeTop;
    private RelativeLayout clearCode;  //清理验证码的
    private EditText etBindCode;
    private EditText etCode;
    private RelativeLayout bindPhoneBtn; //绑定按钮状态确定view
    private PhoneCodeUtils againCode;   //获取验证码的工具类


    /**
     * Tags written with setUrlType before each request so requestDate can tell a code-send reply
     * from a bind reply.
     */
    private final String MOBILE_GETCODE_TYPE = "getCode";
    private final String BIND_PHONE_TYPE = "bindPhone";


    /**
     * code and phoneNumber are captured on click and read later inside the network callbacks; tm
     * is the credential from a successful code request and stays null until one succeeds.
     */
    String code;
    String phoneNumber;
    String tm;


    private void initView(View view) {
        etBindphone = (EditText) view.findViewById(R.id.verfication_code_phone);

        errTop = (TextView) view.findViewById(R.id.tv_code_err_tip);

        clearPhone = (RelativeLayout) view.findViewById(R.id.rl_clear_phone);


        tvAgin = (TextView) view.findViewById(R.id.again_phone_tv);

        // Label above the phone field, made visible and given the phone-number caption further
        // down.
        TextView remind = (TextView) view.findViewById(R.id.reget_verCode);

        rlAgin = (RelativeLayout) view.findViewById(R.id.again_phone_code);

        LoginText = (TextView) view.findViewById(R.id.text_login_btn);

        bindPhoneBtn = (RelativeLayout) view.findViewById(R.id.register_finish_layout);
        bindPhoneBtn.setEnabled(false);  //初始状态不可点击

        clearCode = (RelativeLayout) view.findViewById(R.id.rl_bind_clear_code);

        /**
         * 验证码的输入框
         */
        etCode = (EditText) view.findViewById(R.id.et_bind_code_phone);

        errCodeTop = (TextView) view.findViewById(R.id.tverification_code_err_tip);

        etBindphone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//限制手机号码最大输入

        etBindphone.setInputType(InputType.TYPE_CLASS_PHONE);

        etCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)}); //限制验证码最大输入长度为5

        // Both fields share this fragment as watcher, so afterTextChanged cannot tell them apart
        // by its argument and uses focus instead.
        etCode.addTextChangedListener(this);

        etCode.setInputType(InputType.TYPE_CLASS_TEXT);  //普通类型

        etBindphone.addTextChangedListener(this);

        bindPhoneBtn.setOnClickListener(this);

        clearCode.setOnClickListener(this);

        clearPhone.setOnClickListener(this);

        tvAgin.setOnClickListener(this);

        rlAgin.setOnClickListener(this);

        remind.setVisibility(View.VISIBLE);

        remind.setText("手机号码");

        etBindphone.setHint("请输入常用的大陆手机号码");

        // The resend label is handed to PhoneCodeUtils; its enabled state gates the resend click
        // in onClick.
        againCode = new PhoneCodeUtils(getActivity(), tvAgin);

    }


    @Override
    public void afterTextChanged(Editable editable) {  //输入框改变后的监听事件

        super.afterTextChanged(editable);

        if (isFragmentAlive()) {

            // Focus decides which field was edited. The code field shows its clear button and
            // hides its error tip, and the phone field shows its own clear button. With neither
            // field focused, or with empty text, both clear buttons and the code error tip are
            // hidden.
            if (etCode.isFocused() && !TextUtils.isEmpty(editable.toString())) {
                clearCode.setVisibility(View.VISIBLE);

                errCodeTop.setVisibility(View.GONE);

                clearPhone.setVisibility(View.GONE);

            } else if (etBindphone.isFocused() && !TextUtils.isEmpty(editable.toString())) {

                clearCode.setVisibility(View.GONE);

                clearPhone.setVisibility(View.VISIBLE);

            } else {

                errCodeTop.setVisibility(View.GONE);

                clearCode.setVisibility(View.GONE);

                clearPhone.setVisibility(View.GONE);
            }


           // The button is disabled only when the field just edited is empty and at least one
           // field is empty. For example, typing "138" into the phone field while the code field
           // is empty leaves it enabled, and the click handler's checks then decide what is sent.
           if((TextUtils.isEmpty(etCode.getText().toString())||TextUtils.isEmpty(etBindphone.getText().toString()))&&TextUtils.isEmpty(editable.toString())) {
               bindPhoneBtn.setBackgroundResource(R.drawable.bg_mine_vip_open_service_pressed);
               LoginText.setTextColor(getResources().getColor(R.color.color_ffcd2d_alpha_50));
               bindPhoneBtn.setEnabled(false);
           } else {
               bindPhoneBtn.setBackgroundResource(R.drawable.bg_mine_vip_open_service);
               LoginText.setTextColor(getResources().getColor(R.color.color_ffcd2d));
               bindPhoneBtn.setEnabled(true);
           }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_bind_clear_code:
                // Setting empty text runs afterTextChanged again, which refreshes the clear
                // buttons and the bind button.
                etCode.setText("");
                break;


            case R.id.rl_clear_phone:
                etBindphone.setText("");
                break;

            case R.id.again_phone_tv:     //重复发送短信验证码
            case R.id.again_phone_code:

                // Both resend views lead here, and nothing happens while the resend label is
                // disabled.
                if (tvAgin.isEnabled()) {

                    phoneNumber = etBindphone.getText().toString().trim();

                    // The number is validated locally before any network check, so an invalid
                    // number opens a dialog and sends no request.
                    if (!StringUtils2.isPhoneNumber(phoneNumber)) {
                        InitDialog("请输入符合规范的中国大陆手机号码。");
                    } else {
                        SingUtils.checkNetworkThen((MainActivity.getInstance()), new BaseQukuFragment.OnClickConnectListener() {
                            @Override
                            public void onClickConnect() {

                                showProcess("获取短信验证码中...");

                                // The type is set before the request starts so the reply is routed
                                // to the code branch.
                                setUrlType(MOBILE_GETCODE_TYPE);

                                String url = UserInfoUrlConstants.SendPhoneCodeUrl(phoneNumber,2);
                                startIHttpRequest(url);

                            }
                        });
                    }
                }
                break;


            case R.id.register_finish_layout:   //手机号绑定事件

                code = etCode.getText().toString().trim();

                phoneNumber = etBindphone.getText().toString().trim();

                // checkCode gets the code error tip view; the number is checked only after the
                // code passes.
                boolean isChecked = VerifyMsgUtils.checkCode(code, errCodeTop);

                if (isChecked) {

                    if (!StringUtils2.isPhoneNumber(phoneNumber)) {
                        InitDialog("请输入符合规范的中国大陆手机号码。");
                    } else {
                        // Without tm from an earlier successful code request the bind cannot be
                        // sent, so the user is told to fetch a code first.
                        if (TextUtils.isEmpty(tm)) {
                            InitDialog("请先获取短信验证码。");
                        } else {
                            SingUtils.checkNetworkThen((MainActivity.getInstance()), new BaseQukuFragment.OnClickConnectListener() {
                                @Override
                                public void onClickConnect() {
                                    // User id and session id are read when the network check
                                    // passes, not when the button was pressed.
                                    UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                                    int uid = userInfo.getUserId();
                                    String csid = userInfo.getSessionId();

                                    showProcess("绑定手机号中...");

                                    setUrlType(BIND_PHONE_TYPE);

                                    // Argument order: number, code, tm, the value "2", user id as
                                    // text, session id and the channel "mobile".
                                    String url = UserInfoUrlConstants.bindPhoneUrl(phoneNumber, code, tm, "2", "" + uid, csid,"mobile");
                                    startIHttpRequest(url);
                                }
                            });

                        }
                    }

                }
                break;

        }

    }


    @Override
    protected String setTitle() {
        return "绑定密保手机";
    }


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object parameter) {
        view = inflater.inflate(R.layout.bind_phone_layout, null);
        initView(view);
        return view;
    }


    @Override
    protected Map requestDate(Map map) {


        hideProcess();

        // Any status other than "200", for either request type, shows the server's msg in a dialog
        // and leaves tm unchanged.
        if ("200".equalsIgnoreCase((String)map.get("status"))) {  //服务器返回正常

            if (MOBILE_GETCODE_TYPE.equalsIgnoreCase(getUrlType())) {  // 表示请求短信验证码类型

                // Only a successful code request resets the resend helper and replaces tm, so a
                // later bind uses the newest credential.
                againCode.initThisPage();

                tm = (String)map.get("tm");  //tm 是验证码的凭证

                ToastUtils2.show("短信验证发送成功");

            } else if (BIND_PHONE_TYPE.equalsIgnoreCase(getUrlType())) {  // 表示绑定手机号类型

                ToastUtils2.show("手机号绑定成功");

                // After a successful bind the screen closes itself through FragmentControl.
                FragmentControl.getInstance().closeFragment();

            }

        } else {
            InitDialog((String)map.get("msg"));
        }

        return map;
    }
}
