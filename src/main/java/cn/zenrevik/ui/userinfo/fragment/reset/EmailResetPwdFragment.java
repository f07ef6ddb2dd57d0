/*
 * Sends a password-reset mail for an entered address and reacts to the reply. Typing keeps the
 * clear button and the next button in step with the field; next validates the address, checks the
 * network and starts a request tagged SEND_RESET_PWD. requestDate opens the mail-sent screen in
 * "reset" or "activate" mode, chosen by the stored request type. Status "1121" instead offers to
 * send an activation mail, whose reply returns through the same method. The email field, set on
 * each tap of next, is reused by both requests and by the finishing screen.
 */
package cn.zenrevik.ui.userinfo.fragment.reset;

import android.text.Editable;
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
 * 邮箱重置密码界面
 */
public class EmailResetPwdFragment extends UserInfoLocalFragment {

    /**
     * Both request types are stored with setUrlType before a request and compared with getUrlType
     * in requestDate to pick the finishing screen's mode.
     */
    private final String SEND_RESET_PWD = "emailReset"; //发送邮箱修改密码类型
    private final String SEND_ACTIVATE_EMAIL = "activateReset"; //激活邮箱类型
    private AutoCompleteEmailEdit editEmail;
    private RelativeLayout clearEmail;
    private TextView errTop;
    private TextView goEmail;
    private RelativeLayout nextLayout; //下一步
    String email;
    private View view;
    private TextView LoginText;//下一步按钮文字

    //初始化布局
    private void initview(View view) {
        clearEmail = (RelativeLayout) view.findViewById(R.id.reset_clear_email);
        errTop = (TextView) view.findViewById(R.id.reset_email_err_tip);
        goEmail = (TextView) view.findViewById(R.id.tv_go_btn);
        editEmail = (AutoCompleteEmailEdit) view.findViewById(R.id.reset_et_emailNumber);
        nextLayout = (RelativeLayout) view.findViewById(R.id.tv_next_Layout);
        LoginText = (TextView) view.findViewById(R.id.text_login_btn);
        nextLayout.setEnabled(false);
        goEmail.setText(getResources().getText(R.string.go_email_reset_pwd));
        // The switch link gets its text but starts hidden.
        goEmail.setVisibility(View.GONE);
        clearEmail.setOnClickListener(this);
        goEmail.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        editEmail.addTextChangedListener(this);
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
        //设置邮箱问题
        if (editEmail.isFocused() && !TextUtils.isEmpty(s.toString())) {
            clearEmail.setVisibility(View.VISIBLE);
            errTop.setVisibility(View.GONE);
        } else {
            clearEmail.setVisibility(View.GONE);
        }
        // Next is disabled only while the field is empty; any text, even spaces, enables it, and
        // validation waits for the tap.
        if (TextUtils.isEmpty(editEmail.getText().toString()) && TextUtils.isEmpty(s.toString())) {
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
            case R.id.reset_clear_email: //清空邮箱地址
                editEmail.setText("");
                break;
            case R.id.tv_next_Layout: //下一步，校验邮箱后发送重置邮件
                // Trimmed before checkEmail, which receives the error tip and clear button; on
                // failure no request is sent.
                email = editEmail.getText().toString().trim();
                UIUtils.hideKeyboard(view);
                if (VerifyMsgUtils.checkEmail(email, errTop, clearEmail))
                    SingUtils.checkNetworkThen(MainActivity.getInstance(), new OnClickConnectListener() {
                        @Override
                        public void onClickConnect() {
                            showProcess("发送验证信中...");
                            setUrlType(SEND_RESET_PWD);
                            startIHttpRequest(UserInfoUrlConstants.SendEmailResetPwd(email));
                        }
                    });
                break;
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object msg) {
        view = inflater.inflate(R.layout.reset_email_pwd, null);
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
        String status = (String) map.get("status"); //重置密码发送邮件是否成功
        String result = "";
        // The cast sits in a try, so a non-string result is caught and result stays ""; a missing
        // key gives null, which the check below handles.
        try {
            result = (String) map.get("result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //是否成功，成功后跳转到下一步操作提示界面
        if (result != null && "succ".equals(result) || "ok".equals(map.get("msg")) && "200".equals(status)) {
            if (SEND_RESET_PWD.equals(getUrlType())) {
                ToastUtils2.show("邮件发送成功...");
                JumperUtils.JumpToEmailfinish(email, "", "", "reset");
            } else if (SEND_ACTIVATE_EMAIL.equals(getUrlType())) {
                ToastUtils2.show("邮件发送成功...");
                JumperUtils.JumpToEmailfinish(email, "", "", "activate");
            }
        } else if ("1121".equalsIgnoreCase(status)) {
            InitDialog("该邮箱未被验证，请完成验证操作后再使用该邮箱找回密码。", "马上验证邮箱", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setUrlType(SEND_ACTIVATE_EMAIL);
                    showProcess("发送激活邮件中...");
                    startIHttpRequest(UserInfoUrlConstants.SendEmailActivatePwd(email));
                }
            }); //只有激活邮箱功能是点击按钮事件
        } else {
            // Any other reply shows the server's msg.
            String msg = (String) map.get("msg"); //获得提示信息
            InitDialog(msg);
        }
        return null;
    }
}
