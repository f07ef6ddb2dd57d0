/*
 * Builds in code a vertical page under a title bar: a line naming the address the mail went to, a
 * button that opens the mailbox, and a resend button. Mails of the register kind also get a login
 * button. The arguments are read when the content view is created, and tag then decides the
 * buttons, the title and which request resend issues. Resend and login first show a progress
 * dialog. requestDate hides it, then shows a toast on success or a dialog with the answer's msg on
 * failure.
 */
package cn.zenrevik.ui.userinfo.fragment.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.Map;

/**
 * After a mail was sent (register, reset, activate, bind, unbind): tells where it went, opens the
 * mailbox, sends the mail again and, after an email registration, logs in once the address is
 * confirmed. Arguments: USEREMAIL, USERENiCK, USEREPWD and TAG (the kind of mail).
 */
public class EmailRegisterFinishFragment extends UserInfoLocalFragment {

    public static final String TAG_REGISTER = "rigister";
    public static final String TAG_RESET = "reset";

    private static final String RESEND_TYPE = "emailResend";

    String email;
    String nickName;
    String password;
    String tag;

    /**
     * With no arguments every field stays null: the message then shows an empty address, no login
     * button is added, and resend falls through to the activation request.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            email = bundle.getString("USEREMAIL");
            nickName = bundle.getString("USERENiCK");
            password = bundle.getString("USEREPWD");
            tag = bundle.getString("TAG");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object msg) {
        // Must run before any view is built, because email and tag are read below.
        readArguments();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        KwTitleBar titleBar = new KwTitleBar(getActivity(), null);
        titleBar.setId(R.id.mine_header);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView message = new TextView(getActivity());
        message.setText("邮件已发送至 " + (email == null ? "" : email) + "，请登录邮箱完成验证");
        root.addView(message);
        Button goEmail = new Button(getActivity());
        goEmail.setText("去邮箱查看");
        goEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumperUtils.JumpToEmailVi(email);
            }
        });
        root.addView(goEmail);
        Button resend = new Button(getActivity());
        resend.setText("重新发送");
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resend();
            }
        });
        root.addView(resend);
        // Only a registration needs a login step; the other kinds of mail end on this page.
        if (TAG_REGISTER.equals(tag)) {
            Button login = new Button(getActivity());
            login.setText("已验证，立即登录");
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProcess("正在登录中...");
                    // Logs in with the email and password passed in the arguments, so the user
                    // doesn't type them again.
                    UserManager.getUserInfoMgr().doLogin(new UserInfo(email, password));
                }
            });
            root.addView(login);
        }
        return root;
    }

    /**
     * tag picks the request. "register" sends the whole registration again with password and
     * nickname, and "reset" sends the reset mail. Any other tag, null included, sends the
     * activation mail.
     */
    final void resend() {
        setUrlType(RESEND_TYPE);
        showProcess("发送验证信中...");
        if (TAG_REGISTER.equals(tag)) {
            startIHttpRequest(UserInfoUrlConstants.SendEmailCodeUrl(email, password, nickName));
        } else if (TAG_RESET.equals(tag)) {
            startIHttpRequest(UserInfoUrlConstants.SendEmailResetPwd(email));
        } else {
            startIHttpRequest(UserInfoUrlConstants.SendEmailActivatePwd(email));
        }
    }

    @Override
    protected String setTitle() {
        // Any tag but register, null included, gets the generic email-verification title.
        return TAG_REGISTER.equals(tag) ? "乐听账号邮箱注册" : "邮箱验证";
    }

    @Override
    protected void setTitleOnBackClickListener() {
        FragmentControl.getInstance().closeFragment();
    }

    @Override
    protected Map requestDate(Map map) {
        hideProcess();
        // Either key counts as success. The values are compared as strings, so a map holding the
        // number 200 rather than the text "200" does not match.
        if ("succ".equals(map.get("result")) || "200".equals(map.get("status"))) {
            ToastUtils2.show("邮件发送成功...");
        } else {
            String msg = (String) map.get("msg");
            // With no msg in the answer, a fixed failure text is shown.
            InitDialog(msg == null ? "邮件发送失败" : msg);
        }
        return map;
    }
}
