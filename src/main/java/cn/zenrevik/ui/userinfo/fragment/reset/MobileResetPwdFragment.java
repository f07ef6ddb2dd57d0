/*
 * Requests a verification code for resetting a password by phone. Typing keeps the clear button
 * and the next button in step with the field, which is limited to 11 characters. Next validates
 * the number, checks the network and starts a request tagged MOBILE_RESET_TYPE. requestDate moves
 * on with the returned tm and the stored phone when status is "200" and the stored type matches,
 * and shows the server's msg for any other status. The phone field, set on the tap, carries the
 * number from the request to the next screen.
 */
package cn.zenrevik.ui.userinfo.fragment.reset;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;
import cn.zenrevik.ui.userinfo.auto.AutoCompleteEmailEdit;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.userinfo.utils.VerifyMsgUtils;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.Map;

/**
 * 手机找回密码界面
 */
public class MobileResetPwdFragment extends UserInfoLocalFragment  {

    /**
     * Stored through setUrlType before the code request and checked in requestDate before the next
     * screen opens.
     */
    private final String MOBILE_RESET_TYPE = "resetGetCode";
    String phone;
    private AutoCompleteEmailEdit editPhone;
    private RelativeLayout clearPhone;
    private TextView errTop;
    private TextView goEmail; //跳转到邮箱找回密码界面
    private RelativeLayout nextLayout; //下一步
    private View view;
    private TextView LoginText;//下一步按钮文字
    //初始化布局
    private void initview(View view) {
        LoginText = (TextView) view.findViewById(R.id.text_login_btn);
        clearPhone = (RelativeLayout) view.findViewById(R.id.reset_clear_phone);
        errTop = (TextView) view.findViewById(R.id.reset_phone_err_tip);
        goEmail = (TextView) view.findViewById(R.id.tv_go_btn);
        goEmail.setText(getResources().getText(R.string.go_email_reset_pwd));
        editPhone = (AutoCompleteEmailEdit) view.findViewById(R.id.reset_et_phoneNumber);
        nextLayout = (RelativeLayout) view.findViewById(R.id.tv_next_Layout);
        // Caps input at 11 characters.
        editPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        nextLayout.setEnabled(false);
        clearPhone.setOnClickListener(this);
        goEmail.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        editPhone.addTextChangedListener(this);
    }

    @Override
    public void Pause() {
        super.Pause();
        UIUtils.hideKeyboard(view);
    }

    //文本改变后,设置箭头图标显示样式及按钮状态
    @Override
    public void afterTextChanged(Editable s) {
        // The base handler runs first, before the alive check.
        super.afterTextChanged(s);
        if (!isFragmentAlive()) {
            return;
        }
        //设置手机问题
        if (editPhone.isFocused() && !TextUtils.isEmpty(s.toString())) {
            clearPhone.setVisibility(View.VISIBLE);
            errTop.setVisibility(View.GONE);
        } else {
            clearPhone.setVisibility(View.GONE);
        }
        // Disabled only while the field is empty; any text enables next, and the real checks wait
        // for the tap.
        if (TextUtils.isEmpty(editPhone.getText().toString()) && TextUtils.isEmpty(s.toString())) {
            nextLayout.setBackgroundResource(R.drawable.bg_mine_vip_open_service_pressed);
            LoginText.setTextColor(getResources().getColor(R.color.color_ffcd2d_alpha_50));
            nextLayout.setEnabled(false);
        } else {
            nextLayout.setBackgroundResource(R.drawable.bg_mine_vip_open_service);
            LoginText.setTextColor(getResources().getColor(R.color.color_ffcd2d));
            nextLayout.setEnabled(true);
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_clear_phone: //清空手机号
                editPhone.setText("");
                break;
            case R.id.tv_go_btn: //跳转到邮箱找回密码界面
                JumperUtils.jumpToResetEmail();
                break;
            case R.id.tv_next_Layout: //下一步
                // Trimmed before checkMobile, which receives the error tip and clear button; on
                // failure nothing is sent.
                phone = editPhone.getText().toString().trim();
                if (VerifyMsgUtils.checkMobile(phone, errTop, clearPhone))
                    SingUtils.checkNetworkThen(MainActivity.getInstance(), new OnClickConnectListener() {
                        @Override
                        public void onClickConnect() {
                            showProcess("发送验证码中...");
                            // setUrlType precedes startIHttpRequest so requestDate sees this type
                            // when the reply arrives.
                            setUrlType(MOBILE_RESET_TYPE);
                            startIHttpRequest(UserInfoUrlConstants.SendPhoneCodeUrl(phone, 1));
                        }
                    });
                break;
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object msg) {
        view = inflater.inflate(R.layout.reset_mobile_pwd, null);
        initview(view);
        return view;
    }

    @Override
    protected String setTitle() {
        return "乐听账号密码重置";
    }

    //接口回调
    @Override
    protected Map requestDate(Map map) {
        hideProcess();
        String status = (String) map.get("status");
        // A "200" reply only acts when the stored type matches (case ignored); with any other type
        // nothing happens. With status "200" and type "resetGetCode" it shows a toast and opens
        // the next step with tm and phone.
        if ("200".equalsIgnoreCase(status)) {
            if (MOBILE_RESET_TYPE.equalsIgnoreCase(getUrlType())) {
                String tm = (String) map.get("tm");
                ToastUtils2.show("短信验证发送成功");
                JumperUtils.jumpToResetPhonePwd(tm, phone); //跳转到下一步，并将参数传递
            }
        } else {
            String msg = (String) map.get("msg"); //获得提示信息
            InitDialog(msg);
        }
        // The reply map is returned as received.
        return map;
    }


}
