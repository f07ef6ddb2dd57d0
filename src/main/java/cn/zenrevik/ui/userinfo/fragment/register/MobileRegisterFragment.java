/*
 * Runs the first step of registering by phone number: it reads a phone number, nickname and
 * password, and keeps the next button's look and enabled state in step with typing. A tap on next
 * requires the agreement box, validates all three fields, confirms the network and sends a code
 * request tagged with MOBILE_GETCODE_TYPE. The reply comes back through requestDate, which on
 * status "200" opens the finishing screen with the returned tm and the values read at tap time.
 * The fields name, password and phone are written in onClick and read again in requestDate, so the
 * reply uses the values from the latest tap.
 */
package cn.zenrevik.ui.userinfo.fragment.register;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;
import cn.zenrevik.ui.userinfo.auto.ProtocolDialog;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.userinfo.utils.VerifyMsgUtils;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.Map;

/**
 * 手机注册第一步
 */
public class MobileRegisterFragment extends UserInfoLocalFragment {

    public static final String MOBILE_GETCODE_TYPE = "getCode"; //获取验证码请求类型
    private EditText phoneNumber;//手机号输入框
    private RelativeLayout nextLayout;  //下一步布局
    private EditText nickName;//用户昵称
    EditText pwd;//用户输入的密码
    private RelativeLayout clearPhoneNumber;//清空手机号
    private RelativeLayout clearNickName;  //清空昵称
    private RelativeLayout clearPwdName; //清空密码
    private TextView phoneErrTop;
    private TextView nickNameErrTop;  //昵称
    private TextView pwdErrTop;
    private TextView goEmail;
    private TextView goProtocol;
    private CheckBox phoneCheckBox;
    CheckBox pwdCheckBox;
    /**
     * name, password and phone are filled, trimmed, from the inputs on each tap of next, and read
     * later by requestDate to hand on to the finishing screen.
     */
    private String name;
    private String password;//用户输入的密码
    String phone;
    private View view;
    private TextView LoginText;//下一步按钮文字
    private int saveInputTextLeng = 0;

    //初始化布局
    private void initView(View view) {
        phoneNumber = (EditText) view.findViewById(R.id.login_et_phoneNumber);
        clearPhoneNumber = (RelativeLayout) view.findViewById(R.id.tv_clear_phone);
        phoneErrTop = (TextView) view.findViewById(R.id.tv_phone_err_tip);
        nickName = (EditText) view.findViewById(R.id.login_et_nickName);
        clearNickName = (RelativeLayout) view.findViewById(R.id.tv_clear_nickName);
        nickNameErrTop = (TextView) view.findViewById(R.id.tv_nickName_err_tip);
        pwd = (EditText) view.findViewById(R.id.login_et_pwd);
        clearPwdName = (RelativeLayout) view.findViewById(R.id.tv_clear_pwd);
        pwdErrTop = (TextView) view.findViewById(R.id.tv_pwd_tip);
        nextLayout = (RelativeLayout) view.findViewById(R.id.tv_next_Layout);
        // Next starts disabled; only afterTextChanged turns it on once text is entered.
        nextLayout.setEnabled(false);
        goEmail = (TextView) view.findViewById(R.id.tv_go_btn);
        phoneCheckBox = (CheckBox) view.findViewById(R.id.regist_cb_password);
        pwdCheckBox = (CheckBox) view.findViewById(R.id.show_pwd_checkbox);
        goProtocol = (TextView) view.findViewById(R.id.tv_mail_protocol);
        LoginText = (TextView) view.findViewById(R.id.text_login_btn);
        // Only the phone and nickname fields feed afterTextChanged; edits to the password field do
        // not rerun it, though its text is read there.
        phoneNumber.addTextChangedListener(this); //添加文本改变监听
        nickName.addTextChangedListener(this);
        clearPhoneNumber.setOnClickListener(this);
        clearNickName.setOnClickListener(this);
        clearPwdName.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        goEmail.setOnClickListener(this);
        goProtocol.setOnClickListener(this);
        // Caps phone input at 11 characters; the filter cuts longer input to that length.
        phoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)}); //设置手机号最大长度

        pwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //设置EditText的显示方式
                if (isChecked) {
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示密码
                    pwdCheckBox.setBackgroundResource(R.drawable.password_show);
                } else {
                    pwdCheckBox.setBackgroundResource(R.drawable.password_noshow);
                    pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);//隐藏密码
                }
                // Swapping the input type can move the cursor, so it is put back at the end of the
                // text; for "abc123" the selection becomes 6.
                pwd.setSelection(pwd.getText().toString().length());
            }
        });


    }

    @Override
    public void Pause() {
        super.Pause();
        // Hides the soft keyboard through the root view kept by onCreateContentView.
        UIUtils.hideKeyboard(view);
    }

    //文本改变后,设置箭头图标显示样式及按钮状态
    @Override
    public void afterTextChanged(Editable s) {
        // Skips every view and resource update once the fragment is no longer alive.
        if (!isFragmentAlive()) {
            return;
        }
        //根据焦点设置清空按钮及错误提示
        if (phoneNumber.isFocused() && !TextUtils.isEmpty(s.toString())) {
            phoneErrTop.setVisibility(View.GONE);
            clearPhoneNumber.setVisibility(View.VISIBLE);
            clearPwdName.setVisibility(View.GONE);
            clearNickName.setVisibility(View.GONE);
        } else if (nickName.isFocused() && !TextUtils.isEmpty(s.toString())) {
            nickNameErrTop.setVisibility(View.GONE);
            clearPhoneNumber.setVisibility(View.GONE);
            clearPwdName.setVisibility(View.GONE);
            clearNickName.setVisibility(View.VISIBLE);
        } else {
            // When neither watched field is focused with text, both of their clear buttons hide;
            // the password clear button keeps whatever state it had.
            clearPhoneNumber.setVisibility(View.GONE);
            clearNickName.setVisibility(View.GONE);
        }
        // && binds tighter than ||, so next is enabled when all three fields hold text or when the
        // field just edited is non-empty. Typing "1" into the phone field with nickname and
        // password blank still enables it, while emptying that field disables it unless all three
        // are filled.
        if (!TextUtils.isEmpty(phoneNumber.getText().toString()) && !TextUtils.isEmpty(pwd.getText().toString())
                && !TextUtils.isEmpty(nickName.getText().toString()) || !TextUtils.isEmpty(s.toString())) {
            nextLayout.setBackgroundResource(R.drawable.bg_mine_vip_open_service);
            LoginText.setTextColor(getResources().getColor(R.color.color_ffcd2d));
            nextLayout.setEnabled(true);
        } else {
            nextLayout.setBackgroundResource(R.drawable.bg_mine_vip_open_service_pressed);
            LoginText.setTextColor(getResources().getColor(R.color.color_ffcd2d_alpha_50));
            nextLayout.setEnabled(false);
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_btn: //切换到邮箱注册
                UIUtils.hideKeyboard(view);
                JumperUtils.jumpToRegistEmail();
                break;

            case R.id.tv_next_Layout: //下一步，验证信息正确后执行跳转到下一步
                UIUtils.hideKeyboard(view);
                // Values are trimmed before validation, so " abc " is checked and sent as "abc".
                name = nickName.getText().toString().trim();
                password = pwd.getText().toString().trim();
                phone = phoneNumber.getText().toString().trim();
                // The agreement box is checked first; when it is unticked only a toast appears and
                // no field is validated.
                if (!phoneCheckBox.isChecked()) {
                    ToastUtils2.show("请确认勾选注册协议选项");
                } else {
                    // The checks short-circuit in the order phone, nickname, password, so only
                    // checkers up to the first failing one run, each receiving its field's error
                    // tip and clear button.
                    if (VerifyMsgUtils.checkMobile(phone, phoneErrTop, clearPhoneNumber) && VerifyMsgUtils.checkNickname(name, nickNameErrTop, clearNickName) && VerifyMsgUtils.checkPassword(password, pwdErrTop, clearPwdName)) {
                        SingUtils.checkNetworkThen(MainActivity.getInstance(), new OnClickConnectListener() {
                            @Override
                            public void onClickConnect() {
                                showProcess("发送验证信中...");
                                // setUrlType comes before startIHttpRequest so the type is already
                                // in place when the request goes out.
                                setUrlType(MOBILE_GETCODE_TYPE);
                                // The password goes through SingUtils.passwordReverse for the
                                // request, while the password field keeps the untransformed value
                                // that requestDate later forwards.
                                startIHttpRequest(UserInfoUrlConstants.SendPhoneCodeRegister(name, phone, SingUtils.passwordReverse(password), "reg"));
                            }
                        });
                    }
                }
                break;

            case R.id.tv_clear_phone: //清空手机号
                // Clearing fires afterTextChanged with empty text, which hides the phone and
                // nickname clear buttons.
                phoneNumber.setText("");
                break;

            case R.id.tv_clear_nickName: //清空昵称
                nickName.setText("");
                break;

            case R.id.tv_clear_pwd: //清空密码
                // The password field has no watcher, so clearing it leaves the next button's state
                // unchanged.
                pwd.setText("");
                break;
            case R.id.tv_mail_protocol: //跳转到注册协议
                UIUtils.hideKeyboard(view);
                new ProtocolDialog(getActivity(), R.layout.local_login_protocol, R.style.ProtocolDialog).show();
                break;
            default:
                break;
        }
    }


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object msg) {
        // Inflated without a parent; the root is kept for the keyboard hiding in Pause and
        // onClick.
        view = inflater.inflate(R.layout.kuwo_phone_regist, null);
        initView(view);
        return view;
    }

    //接口回调
    @Override
    protected Map requestDate(Map map) {
        // The progress dialog is dismissed first, whatever the outcome.
        hideProcess();
        String status = (String) map.get("status");
        String msg = (String) map.get("msg"); //获取发送验证码的msg数据，正确后跳转到下一页面
        // Only status "200" (case ignored) counts as success; tm from the reply plus the stored
        // phone, name and password go on. Other statuses show msg in a dialog, and nothing is
        // shown when msg is empty.
        if ("200".equalsIgnoreCase(status)) {
            String tm = (String) map.get("tm");
            JumperUtils.jumpToRegistMobileFinish(tm, phone, name, password); //跳转到下一步，并将参数传递
            ToastUtils2.show("我们已经发送了验证码短信到你的手机");
        } else if (!TextUtils.isEmpty(msg)) {
            InitDialog(msg);
        }
        return null;
    }


    @Override
    protected String setTitle() {
        return "乐听账号手机号注册";
    }

}
