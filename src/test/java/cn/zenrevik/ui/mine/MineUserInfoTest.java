/*
 * Robolectric tests of the Mine tab's user card as the sign-in state changes; each starts its own
 * StubServer and stops it in finally. autoLoginAtStart writes a saved sign-in to ConfigManager
 * before the app starts. It then checks that the start calls auto_login with the stored user name,
 * ends signed in as uid 10001, and that the card shows the nickname. cardFollowsSignIn starts
 * signed out through MainScreen.start, signs in through the entrance and the account form, and
 * checks the card's name, level, icons and its link to MyVipFragment. Both read the card from tab
 * 0 of FragmentControl's main control.
 */
package cn.zenrevik.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.userinfo.LoginEntranceFragment;
import cn.zenrevik.ui.userinfo.LoginKuwoFragment;
import cn.zenrevik.ui.userinfo.LoginKuwoFragmentTest;
import cn.zenrevik.ui.vipnew.MyVipFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MineUserInfoTest {

    /** A saved sign-in (the keys LoginResultHandler writes) signs in again at the start (auto_login with its session), and the card shows it. */
    @Test
    public void autoLoginAtStart() throws Exception {
        // Port 0 is passed straight to the stub; the finally block stops it even when an assertion
        // fails.
        StubServer server = StubServer.start(0);
        try {
            // Every key is written before startMain, so the start finds a complete saved sign-in.
            ConfigManager.setBoolValue("", "login_auto_login", true, false);
            ConfigManager.setStringValue("", "login_username", "tester", false);
            ConfigManager.setStringValue("", "login_password", "secret1", false);
            ConfigManager.setStringValue("", "login_uid", "10001", false);
            // The session id the auto sign-in sends with the user.
            ConfigManager.setStringValue("", "login_sid", "1", false);
            ConfigManager.setStringValue("", "login_nickname", "Tester", false);
            ConfigManager.setStringValue("", "login_headpic", "http://file.tunebox.example/pic/user/10001.png", false);
            ConfigManager.setStringValue("", "login_type", UserInfo.LOGIN_TYPE_ACCOUNT, false);
            // The start itself performs the sign-in from these keys; the test makes no sign-in
            // call.
            StartSupport.startMain();
            // The sign-in goes through the server asynchronously, so the status is polled.
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN;
                }
            }));
            assertEquals(10001, UserManager.getUserInfoMgr().getCurrentUserId());
            // Compared with the literal "0", so the type's stored string form is checked as it is.
            assertEquals("0", UserManager.getUserInfoMgr().getLoginType());
            boolean auto = false;
            // server.requests holds each request the stub received; only one of them needs to be
            // the auto_login call with the saved user name.
            for (String r : server.requests) {
                // The |= keeps a match once found, so the order of requests does not matter.
                auto |= r.contains("/login/auto_login?") && r.contains("username=tester");
            }
            assertTrue(auto);
            // Tab 0 holds the user card.
            FragmentControl.getInstance().getMainControl().setCurrentTab(0);
            // Read once; waitFor then rereads views inside it as they change.
            final View card = FragmentControl.getInstance().getMainControl().getCurrentTab().getView();
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return card.findViewById(R.id.local_islogin_status).getVisibility() == View.VISIBLE
                            && "Tester".equals(((TextView) card.findViewById(R.id.local_root_username)).getText().toString());
                }
            }));
        } finally {
            server.stop();
        }
    }

    /** The Mine tab's card asks a signed-out user to sign in; once signed in it shows the name, level, level icon and badge, and opens My VIP. */
    @Test
    public void cardFollowsSignIn() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            // MainScreen.start signs out any user an earlier test left signed in, so the card
            // begins in its signed-out state.
            MainScreen.start();
            FragmentControl.getInstance().getMainControl().setCurrentTab(0);
            MainScreen.idle(5);
            final View card = FragmentControl.getInstance().getMainControl().getCurrentTab().getView();
            assertEquals(View.VISIBLE, card.findViewById(R.id.local_unlogin_status).getVisibility());
            assertEquals(View.GONE, card.findViewById(R.id.local_islogin_status).getVisibility());
            // Tapping the signed-out area must open the sign-in entrance.
            card.findViewById(R.id.local_unlogin_status).performClick();
            MainScreen.idle(5);
            assertTrue(FragmentControl.getInstance().getTopFragment() instanceof LoginEntranceFragment);
            // login_kw_layout leads from the entrance to the account form.
            FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.login_kw_layout).performClick();
            MainScreen.idle(5);
            // Fills in and sends the form through the helper from LoginKuwoFragmentTest.
            LoginKuwoFragmentTest.submit((LoginKuwoFragment) FragmentControl.getInstance().getTopFragment(), "tester", "secret1");
            // The form and the entrance close themselves over the card.
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                // Both must hold: the signed-in area shows, and the tab itself is the top page
                // again.
                public Boolean call() {
                    return card.findViewById(R.id.local_islogin_status).getVisibility() == View.VISIBLE
                            && FragmentControl.getInstance().getTopFragment() == FragmentControl.getInstance().getMainControl().getCurrentTab();
                }
            }));
            assertEquals(View.GONE, card.findViewById(R.id.local_unlogin_status).getVisibility());
            assertEquals("Tester", ((TextView) card.findViewById(R.id.local_root_username)).getText().toString());
            // Level "1" is what the stub's account data gives this user.
            assertEquals("1", ((TextView) card.findViewById(R.id.local_root_level)).getText().toString());
            // getCreatedFromResId reports which drawable resource made the image, so each icon is
            // checked by its resource id rather than by pixels.
            assertEquals(R.drawable.img_level, shadowOf(((ImageView) card.findViewById(R.id.local_root_level_img)).getDrawable()).getCreatedFromResId());
            assertEquals(R.drawable.vip0, shadowOf(((ImageView) card.findViewById(R.id.local_root_vip)).getDrawable()).getCreatedFromResId());
            // With the server's fee switch on, the card's VIP entry opens My VIP.
            assertTrue(MusicChargeUtils.isVipSwitch());
            // The signed-in area, tapped with the fee switch on, opens My VIP.
            card.findViewById(R.id.local_islogin_status).performClick();
            MainScreen.idle(5);
            assertTrue(FragmentControl.getInstance().getTopFragment() instanceof MyVipFragment);
        } finally {
            server.stop();
        }
    }
}
