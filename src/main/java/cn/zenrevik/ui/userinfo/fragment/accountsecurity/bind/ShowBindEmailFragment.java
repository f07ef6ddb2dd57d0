/*
 * Screen for an already bound security email: it shows the address masked and offers an unbind
 * action that sends a verification email. The address comes from the fragment arguments under
 * "email" and is reused by the click handler, the reply handler and the activation dialog. A reply
 * of "200" jumps to the email-sent screen, choosing the "activate" or "UnBindEmail" tag from the
 * stored URL type. A reply of "1121" opens a confirm dialog whose OK button sets that type and
 * requests an activation email, so that request's reply takes the activate branch.
 */
package cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.TextFormat;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.Map;

public class ShowBindEmailFragment extends UserInfoLocalFragment {

    private TextView emaillNumber;
    private RelativeLayout unBindEmail;  //解绑按钮的
    private View view;
    String email;

    /**
     * URL type set only by the activation dialog; requestDate compares against it to pick the
     * follow-up screen.
     */
    private final String SEND_ACTIVATE_EMAIL="activateReset";


    private void initView(View view) {
        emaillNumber = (TextView) view.findViewById(R.id.tvUserEmailNumber);

        unBindEmail = (RelativeLayout) view.findViewById(R.id.rl_unbind_Email);

        unBindEmail.setOnClickListener(this);

        Bundle bundle = getArguments();

        // Without arguments email stays null and the label keeps its layout text.
        if (bundle != null) {
            email = bundle.getString("email");
            emaillNumber.setText(TextFormat.maskEmail(email));
        }

    }

    @Override
    public void Pause() {
        super.Pause();
        UIUtils.hideKeyboard(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_unbind_Email:  //解绑邮箱按钮,发送联系邮箱

                // Validation happens before the network check; a bad address shows a dialog and
                // leaves the switch without a request.
                if(!StringUtils2.isValidEmail(email)){
                    InitDialog("请输入符合规范的常用邮箱。");
                    break;
                }

                SingUtils.checkNetworkThen((MainActivity.getInstance()), new BaseQukuFragment.OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {

                        showProcess("发送验证邮件中...");

                        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();

                        int uid = userInfo.getUserId();

                        String csid = userInfo.getSessionId();

                        String token = userInfo.getToken();

                        // Same URL builder as the binding screen, but with the type value "3".
                        String url = UserInfoUrlConstants.bindEmailCodeUrl(email, "3", token, uid + "", csid, "email");

                        startIHttpRequest(url);
                    }
                });

                break;
        }

    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object parameter) {
        view = inflater.inflate(R.layout.show_bind_email_view, null);
        initView(view);
        return view;
    }


    @Override
    protected String setTitle() {
        return "密保邮箱管理";
    }

    @Override
    protected Map requestDate(Map map) {

        hideProcess();

        String status = (String)map.get("status");

        if ("200".equalsIgnoreCase(status)) {
            ToastUtils2.show("邮件发送成功...");

            // getUrlType decides the tag: a reply to the activation request leads to the activate
            // flow, and any other reply leads to the unbind flow.
            if(SEND_ACTIVATE_EMAIL.equalsIgnoreCase(getUrlType())){
                JumperUtils.JumpToEmailfinish(email, "", "", "activate");
            }else {
                JumperUtils.JumpToEmailfinish(email, "", "", "UnBindEmail");
            }

        } else if ("1121".equalsIgnoreCase(status)) {

            final MainActivity activity = MainActivity.getInstance();
            // The dialog gets a title, no content view and only an OK button.
            final KwDialog dialog = new KwDialog(activity, -1);
            dialog.setTitle(R.string.activity_email);
            dialog.setNoContentView();
            dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The type is set before the request so its reply takes the activate branch
                    // above.
                    setUrlType(SEND_ACTIVATE_EMAIL);

                    showProcess("发送激活邮件中...");

                    startIHttpRequest(UserInfoUrlConstants.SendEmailActivatePwd(email));
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialogInterface.cancel();
                }

            });
            // Tapping outside or pressing back cancels the dialog without sending anything.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            ToastUtils2.show((String)map.get("msg"));
        }
        return map;
    }
}
