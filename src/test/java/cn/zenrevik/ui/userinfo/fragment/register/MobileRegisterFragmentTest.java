/*
 * Runs mobile registration from the form's local checks through to a signed-in account, then
 * resets that account's password by mobile and signs in with the new one. Each field is broken one
 * at a time while the others stay valid, so each message can only come from the field under test.
 * Codes are read back from the server with sentCode for the number used. The test method only
 * starts and stops the server around register(), so the server is stopped even when an assertion
 * fails.
 */
package cn.zenrevik.ui.userinfo.fragment.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.userinfo.fragment.reset.ResetMobilePwdFragment;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MobileRegisterFragmentTest {

    /**
     * The agreement opens and closes; the mobile register form needs the agreement, a valid phone, nickname and password before it sends;
     * then the server texts a code, and with it the account is made and signed in. The password is then reset by
     * mobile (a code to the phone, the new password twice) and the account signs in with the new one.
     */
    @Test
    public void formChecksThenRegister() throws Exception {
        // Final so it can be passed into register(); the finally stops it on any failure.
        final StubServer server = StubServer.start(0);
        try {
            register(server);
        } finally {
            server.stop();
        }
    }

    /**
     * The checks run in sequence on one form, so each step relies on the fields left by the step
     * before it.
     */
    private void register(final StubServer server) throws Exception {
        MainScreen.start();
        JumperUtils.jumpToRegistMobile();
        MainScreen.idle(5);
        assertTrue(FragmentControl.getInstance().getTopFragment() instanceof MobileRegisterFragment);
        View root = FragmentControl.getInstance().getTopFragment().getView();
        EditText phone = (EditText) root.findViewById(R.id.login_et_phoneNumber);
        EditText nick = (EditText) root.findViewById(R.id.login_et_nickName);
        EditText pwd = (EditText) root.findViewById(R.id.login_et_pwd);
        CheckBox agree = (CheckBox) root.findViewById(R.id.regist_cb_password);
        View next = root.findViewById(R.id.tv_next_Layout);

        // The agreement opens in its dialog, which closes again.
        root.findViewById(R.id.tv_mail_protocol).performClick();
        // The newest dialog is taken to be the agreement dialog the link just opened.
        Dialog protocol = ShadowDialog.getLatestDialog();
        protocol.findViewById(R.id.local_login_protocol_close).performClick();
        assertFalse(protocol.isShowing());

        phone.setText("13800000000");
        nick.setText("runner");
        pwd.setText("secret9");
        // All other fields are valid here, so the unchecked agreement is the only thing that
        // blocks sending.
        agree.setChecked(false);
        next.performClick();
        assertEquals("请确认勾选注册协议选项", ShadowToast.getTextOfLatestToast());

        agree.setChecked(true);
        // "12" is too short to be a phone number; the message shows in the phone tip view, not a
        // toast.
        phone.setText("12");
        next.performClick();
        assertEquals("请输入正确的手机号", ((TextView) root.findViewById(R.id.tv_phone_err_tip)).getText().toString());

        phone.setText("13800000000");
        // Three characters, below the six-character minimum the message names.
        pwd.setText("abc");
        next.performClick();
        assertEquals("密码长度为6-16位", ((TextView) root.findViewById(R.id.tv_pwd_tip)).getText().toString());

        pwd.setText("secret9");
        // Phone and password are valid again, so only the empty nickname fails.
        nick.setText("");
        next.performClick();
        assertEquals("请输入昵称", ((TextView) root.findViewById(R.id.tv_nickName_err_tip)).getText().toString());

        nick.setText("runner");
        // All checks pass, so the form sends and moves on to the finish step, where the texted
        // code is entered.
        next.performClick();
        assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MainScreen.onTop(MobileRegisterFinishFragment.class);
            }
        }));
        View finish = FragmentControl.getInstance().getTopFragment().getView();
        String code = server.sentCode("13800000000");
        // Codes the server texts are five characters long.
        assertEquals(5, code.length());
        ((EditText) finish.findViewById(R.id.verfication_code_phone)).setText(code);
        finish.findViewById(R.id.register_finish_layout).performClick();
        assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN;
            }
        }));
        assertEquals("runner", UserManager.getUserInfoMgr().getUserInfo().getNickname());
        // A newly made account must get an id above 10004.
        assertTrue(UserManager.getUserInfoMgr().getCurrentUserId() > 10004);

        // Reset the password by mobile: the number gets a code, then the code and the new password twice.
        UserManager.getUserInfoMgr().doLogout(0);
        MainScreen.idle(3);
        JumperUtils.jumpToResetPhone();
        MainScreen.idle(5);
        View ask = FragmentControl.getInstance().getTopFragment().getView();
        ((EditText) ask.findViewById(R.id.reset_et_phoneNumber)).setText("13800000000");
        ask.findViewById(R.id.tv_next_Layout).performClick();
        assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the new-password field as well as the fragment class, so the view read
                // next holds the password inputs.
                return MainScreen.onTop(ResetMobilePwdFragment.class)
                        && FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.reset_et_new_pwd) != null;
            }
        }));
        View reset = FragmentControl.getInstance().getTopFragment().getView();
        // The number is shown grouped 3-4-4: 13800000000 appears as 138-0000-0000.
        assertEquals("138-0000-0000", ((TextView) reset.findViewById(R.id.reset_phone_number)).getText().toString());
        ((EditText) reset.findViewById(R.id.verfication_code_phone)).setText(server.sentCode("13800000000"));
        // With only the code filled, next stays disabled until both password fields are set.
        assertFalse(reset.findViewById(R.id.tv_next_Layout).isEnabled());
        ((EditText) reset.findViewById(R.id.reset_et_new_pwd)).setText("secret10");
        ((EditText) reset.findViewById(R.id.reset_et_old_pwd)).setText("secret10");
        reset.findViewById(R.id.tv_next_Layout).performClick();
        assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The reset signs the account in with the new password once the server accepts the
                // code.
                return UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN;
            }
        }));
    }
}
