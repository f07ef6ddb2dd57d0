/*
 * Signs in an account and walks account security: first the change-password form, then the
 * bind-phone form, both against a StubServer. fill() types the three password fields and taps
 * next. Local checks are read from toasts or the cleared field. Server rejections are read from
 * the title of the newest KwDialog, and successes from the latest toast. The bind step takes the
 * texted code from server.sentCode, then sends a code guaranteed to differ before sending the real
 * one.
 */
package cn.zenrevik.ui.userinfo.fragment.accountsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind.BindPhoneFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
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
public class UpdatePwdFragmentTest {

    /**
     * reset_et_old_pwd holds the repeated new password despite its name, and update_et_old_pwd
     * holds the old one; the checked idle exception is rethrown unchecked so callers need no
     * throws clause.
     */
    private static void fill(View root, String old, String pwd, String again) {
        ((EditText) root.findViewById(R.id.update_et_old_pwd)).setText(old);
        ((EditText) root.findViewById(R.id.reset_et_new_pwd)).setText(pwd);
        ((EditText) root.findViewById(R.id.reset_et_old_pwd)).setText(again);
        root.findViewById(R.id.tv_next_Layout).performClick();
        try {
            MainScreen.idle(3);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Account security loads the bindings; changing the password checks the fields, a wrong old one gets the server's
     * message, then the server takes the new one. Binding a phone: a wrong code gets the server's message, the texted one binds.
     */
    @Test
    public void changePassword() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            MainScreen.start();
            // Signs in first, so the password and phone changes below apply to this account.
            MainScreen.signIn("tester", "secret1");

            JumperUtils.jumpToACMFragment();
            MainScreen.idle(20);
            assertTrue(FragmentControl.getInstance().getTopFragment() instanceof UserInfoASMFragment);
            FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.rl_update_pwd).performClick();
            MainScreen.idle(20);
            assertTrue(FragmentControl.getInstance().getTopFragment() instanceof UpdatePwdFragment);
            View root = FragmentControl.getInstance().getTopFragment().getView();
            ((EditText) root.findViewById(R.id.reset_et_new_pwd)).setText("newpass1");
            // With only the new password filled, next stays disabled, so the form enables it only
            // once the other fields are filled.
            assertFalse(root.findViewById(R.id.tv_next_Layout).isEnabled());

            // Same old and new password: rejected locally with a toast, before any request.
            fill(root, "secret1", "secret1", "secret1");
            assertEquals("旧密码和新密码一致", ShadowToast.getTextOfLatestToast());
            fill(root, "secret1", "newpass1", "newpass2");
            // A repeat that differs from the new password clears the repeat field.
            assertEquals("", ((EditText) root.findViewById(R.id.reset_et_old_pwd)).getText().toString());

            // A wrong old password: the server's own message shows.
            ShadowDialog.reset();
            fill(root, "wrong11", "newpass1", "newpass1");
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() instanceof KwDialog
                            && "原密码错误".equals(((KwDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
                }
            }));
            // Dismissed so the form is reachable again for the next submit.
            ShadowDialog.getLatestDialog().dismiss();

            fill(root, "secret1", "newpass1", "newpass1");
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The toast's text is matched exactly, so this also confirms the server
                    // accepted the old password.
                    return "密码修改完成".equals(ShadowToast.getTextOfLatestToast());
                }
            }));

            // Bind a phone (the account has none): a wrong code gets the server's answer, the texted one binds it.
            JumperUtils.jumpToACMFragment();
            MainScreen.idle(20);
            // rl_encrypted_phone opens BindPhoneFragment here because the account has no phone
            // yet.
            FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.rl_encrypted_phone).performClick();
            MainScreen.idle(10);
            assertTrue(FragmentControl.getInstance().getTopFragment() instanceof BindPhoneFragment);
            View bind = FragmentControl.getInstance().getTopFragment().getView();
            ((EditText) bind.findViewById(R.id.verfication_code_phone)).setText("13900000009");
            // Asks the server to text a code to the number typed above; the success toast confirms
            // it was sent.
            bind.findViewById(R.id.again_phone_code).performClick();
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "短信验证发送成功".equals(ShadowToast.getTextOfLatestToast());
                }
            }));
            String code = server.sentCode("13900000009");
            ((EditText) bind.findViewById(R.id.et_bind_code_phone)).setText(code.equals("00000") ? "11111" : "00000");
            bind.findViewById(R.id.register_finish_layout).performClick();
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // isShowing excludes the dialog dismissed earlier, so only a newly shown
                    // rejection matches.
                    return ShadowDialog.getLatestDialog() instanceof KwDialog && ShadowDialog.getLatestDialog().isShowing()
                            && "验证码错误".equals(((KwDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
                }
            }));
            ShadowDialog.getLatestDialog().dismiss();
            ((EditText) bind.findViewById(R.id.et_bind_code_phone)).setText(code);
            bind.findViewById(R.id.register_finish_layout).performClick();
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "手机号绑定成功".equals(ShadowToast.getTextOfLatestToast());
                }
            }));
        } finally {
            server.stop();
        }
    }
}
