/*
 * Builds the login form in code: title bar, account and password fields, a hidden error line, and
 * buttons to log in, register and reset the password. login checks the fields with checkInput,
 * checks the network, then shows a progress and hands the account to the user info manager. The
 * reply comes back through the observer registered in onCreateView, which hides the progress and
 * either closes the page or shows the error. The observer is unregistered in onDestroyView,
 * pairing with the registration made each time the view is created.
 */
package cn.zenrevik.ui.userinfo;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.listener.music.UserInfoObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

/**
 * The account login form: account (phone, email or user name) and password, with links to
 * register and to reset the password. The last account used is filled in.
 */
public class LoginKuwoFragment extends UserInfoBaseFragment {

    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView errorText;
    /**
     * rootView is kept so login can hide the keyboard from the form.
     */
    private View rootView;

    /**
     * Why the form cannot be sent, or null when it can.
     */
    public static String checkInput(String account, String password) {
        // An account of only spaces counts as missing; the password is not trimmed, so a password
        // of spaces passes.
        if (TextUtils.isEmpty(account) || account.trim().length() == 0) {
            return "请输入账号";
        }
        if (TextUtils.isEmpty(password)) {
            return "请输入密码";
        }
        return null;
    }

    private final UserInfoObserverAdapter userInfoObserver = new UserInfoObserverAdapter() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean success, String msg, String code) {
            hideProcess();
            // A success, or code -2, closes the page; any other reply shows msg, or a default text
            // when msg is empty.
            if (success || "-2".equals(code)) {
                FragmentControl.getInstance().closeFragment();
            } else {
                showError(TextUtils.isEmpty(msg) ? "登录失败" : msg);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registered on each view creation and unregistered in onDestroyView, so the observer is
        // attached only while the view exists.
        ObserverManager.getInstance().register(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        KwTitleBar titleBar = new KwTitleBar(getActivity(), null);
        titleBar.setId(R.id.mine_header);
        titleBar.setMainTitle("账号登录").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        });
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        accountEdit = new EditText(getActivity());
        accountEdit.setHint("手机号/邮箱/用户名");
        accountEdit.setSingleLine(true);
        // Prefills the account saved under login_username, or leaves the field empty when none is
        // saved.
        accountEdit.setText(ConfigManager.getString("", "login_username", ""));
        root.addView(accountEdit);
        passwordEdit = new EditText(getActivity());
        passwordEdit.setHint("密码");
        passwordEdit.setSingleLine(true);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(passwordEdit);
        errorText = new TextView(getActivity());
        errorText.setVisibility(View.GONE);
        root.addView(errorText);
        Button login = new Button(getActivity());
        login.setText("登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        root.addView(login);
        Button register = new Button(getActivity());
        register.setText("注册账号");
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumperUtils.jumpToRegistMobile();
            }
        });
        root.addView(register);
        Button forget = new Button(getActivity());
        forget.setText("忘记密码");
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumperUtils.jumpToResetPhone();
            }
        });
        root.addView(forget);
        rootView = root;
        return root;
    }

    /**
     * The error line starts hidden (GONE); showing a message makes it visible, and login hides it
     * again before a new attempt.
     */
    final void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    final void login() {
        // The account is trimmed before checking and sending; the password is sent as typed.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        String error = checkInput(account, password);
        if (error != null) {
            showError(error);
            return;
        }
        // Without a network the attempt stops with a toast before the progress is shown, so no
        // progress is left waiting for a reply.
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils2.show("网络连接不可用");
            return;
        }
        errorText.setVisibility(View.GONE);
        UIUtils.hideKeyboard(rootView);
        UserInfo user = new UserInfo();
        user.setUserName(account);
        user.setPassword(password);
        // The progress shown here is hidden only by the observer's login reply.
        showProcess("正在登录中...");
        UserManager.getUserInfoMgr().doLogin(user);
    }

    @Override
    public void onDestroyView() {
        ObserverManager.getInstance().unregister(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        super.onDestroyView();
    }
}
