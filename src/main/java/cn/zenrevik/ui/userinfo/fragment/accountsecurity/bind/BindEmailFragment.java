/*
 * Screen for binding a security email. The user types an address, and a button that stays disabled
 * while the field is empty sends a verification-email request. initView wires the clear button,
 * the bind button and the text watcher to this fragment, so onClick and afterTextChanged act on
 * the same cached views. A click on the bind button waits for a network check, validates the
 * address, and then builds a request URL from the logged-in user's id, session id and token.
 * requestDate reads the reply's status and, on "200", moves on to the email-sent screen with the
 * address stored in emailNumber.
 */
package cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind;

import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.userinfo.auto.AutoCompleteEmailEdit;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.userinfo.utils.VerifyMsgUtils;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.Map;

public class BindEmailFragment extends UserInfoLocalFragment {

    private RelativeLayout bindEmail;
    private TextView mBindEeailTextView;
    AutoCompleteEmailEdit email;
    RelativeLayout clearEmail;
    private View view;
    TextView errTop;
    /**
     * Trimmed address captured on the bind click; requestDate reuses it after the reply, so it
     * must be set before the request starts.
     */
    String emailNumber;


    private void initView(View view) {
        email = (AutoCompleteEmailEdit) view.findViewById(R.id.bind_emailNumber);

        clearEmail = (RelativeLayout) view.findViewById(R.id.bind_clear_email);

        bindEmail = (RelativeLayout) view.findViewById(R.id.rl_bind_email);

        errTop = (TextView) view.findViewById(R.id.bind_email_err_tip);

        mBindEeailTextView = (TextView) view.findViewById(R.id.text_login_btn);

        bindEmail.setEnabled(false);  //默认不可点击

        clearEmail.setOnClickListener(this);

        bindEmail.setOnClickListener(this);

        // The fragment itself is the watcher, so every edit of the address field reaches
        // afterTextChanged.
        email.addTextChangedListener(this);

    }

    @Override
    public void Pause() {
        super.Pause();
        // view is the inflated root kept from onCreateContentView; the keyboard is hidden through
        // it whenever the screen pauses.
        UIUtils.hideKeyboard(view);
    }

    @Override
    public void afterTextChanged(Editable s) {  //输入框改变后的监听事件
        if (isFragmentAlive()) {
            // The clear button shows only while the field has focus and text; typing also hides
            // any earlier error tip.
            if (email.isFocused() && !TextUtils.isEmpty(s.toString())) {
                clearEmail.setVisibility(View.VISIBLE);
                errTop.setVisibility(View.GONE);
            } else {
                clearEmail.setVisibility(View.GONE);
            }

            // s is this field's own text, so both checks look at the same content: empty text dims
            // and disables the button, and any text enables it.
            if (TextUtils.isEmpty(email.getText().toString()) && TextUtils.isEmpty(s.toString())) {
                bindEmail.setBackgroundResource(R.drawable.bg_mine_vip_open_service_pressed);
                mBindEeailTextView.setTextColor(getResources().getColor(R.color.color_ffcd2d_alpha_50));
                bindEmail.setEnabled(false);
            } else {
                bindEmail.setBackgroundResource(R.drawable.bg_mine_vip_open_service);
                mBindEeailTextView.setTextColor(getResources().getColor(R.color.color_ffcd2d));
                bindEmail.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_clear_email:
                // Setting empty text runs afterTextChanged again, which hides the clear button and
                // disables the bind button.
                email.setText("");

                break;

            case R.id.rl_bind_email:

                SingUtils.checkNetworkThen((MainActivity.getInstance()),new BaseQukuFragment.OnClickConnectListener(){
                    @Override
                    public void onClickConnect() {
                        // The field is read inside the callback, so the address used is the one
                        // present when the network check passes.
                        emailNumber = email.getText().toString().trim(); //接收用户输入的邮箱

                        // checkEmail receives the error tip and clear-button views; only a true
                        // result lets the request go out.
                        boolean isChecked = VerifyMsgUtils.checkEmail(emailNumber,errTop,clearEmail);

                        if (isChecked) {

                            showProcess("发送验证邮件中...");

                            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                            int uid= userInfo.getUserId();
                            String csid = userInfo.getSessionId();
                            String token = userInfo.getToken();
                            // Arguments go in this order: address, the type value "2", token, user
                            // id as text, session id and the channel "email".
                            String url = UserInfoUrlConstants.bindEmailCodeUrl(emailNumber,"2",token,uid+"",csid,"email");
                            startIHttpRequest(url);
                        }
                    }
                });

                break;

        }

    }


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object parameter) {
        view = inflater.inflate(R.layout.user_bind_email_view, null);

        initView(view);

        return view;
    }


    @Override
    protected String setTitle() {
        return "绑定密保邮箱";
    }


    @Override
    protected Map  requestDate(Map  map) {

        hideProcess();

       // Any status other than "200" shows the server's msg text and stays on this screen.
       if("200".equalsIgnoreCase((String)map.get("status"))){

           ToastUtils2.show("邮件发送成功...");

           // Passes the address captured on click and the tag "bindEmail" to the email-finished
           // screen.
           JumperUtils.JumpToEmailfinish(emailNumber,"","","bindEmail");

        }else {

           ToastUtils2.show( (String)map.get("msg"));
        }

        return null;
    }
}
