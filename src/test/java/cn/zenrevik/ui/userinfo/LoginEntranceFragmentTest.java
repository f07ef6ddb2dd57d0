/*
 * Drives the login entrance's QQ and WeChat buttons end to end against a StubServer, with system
 * properties named for each sign-in set before the app starts. Each test clears its properties and
 * stops the current server in a finally block, so a failed assertion does not carry them into
 * later tests. The QQ test also stops the server, starts a new one and starts the app again. This
 * checks that the saved uid and sid are reused through auto_login and that the Mine tab card then
 * shows the signed-in user.
 */
package cn.zenrevik.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.player.wxapi.WXEntryActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginEntranceFragmentTest {

    /**
     * QQ as the first sign-in: the QQ stand-in's token signs in through third_login; the type is QQ's ("1"). After
     * the server's restart the next start signs in with the saved settings.
     */
    @Test
    public void qqSignIn() throws Exception {
        // Declared outside the try so finally can stop it; it is reassigned on restart, so finally
        // stops whichever server is current at that point.
        StubServer server = StubServer.start(0);
        System.setProperty("stubs.qq.signin", "complete");
        try {
            StartSupport.startMain();
            // The start fetches the device's uid from the server.
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The empty default means a missing key counts as not yet fetched, so the wait
                    // only ends once the server has handed out a uid.
                    return !ConfigManager.getString("appconfig", "appuid", "").isEmpty();
                }
            }));
            // The uid wait comes first because the third_login request is later expected to carry
            // a dev_id.
            JumperUtils.JumpToLogin(UserInfo.LOGIN_POSITION_PRIMARY);
            MainScreen.idle(5);
            // The entrance is whatever fragment is on top after the idle above, so this lookup
            // depends on JumpToLogin having finished.
            FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.login_qq_layout).performClick();
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN;
                }
            }));
            // 10003 is also used below in the auto_login query after the restart, so both checks
            // must change together.
            assertEquals(10003, UserManager.getUserInfoMgr().getCurrentUserId());
            assertEquals(UserInfo.LOGIN_TYPE_QQ_3RD, UserManager.getUserInfoMgr().getLoginType());
            // Pins the constant's value so the type sent for QQ stays tied to LOGIN_TYPE_QQ_3RD.
            assertEquals("1", UserInfo.LOGIN_TYPE_QQ_3RD);
            // The request names the device (uid the server gave) and the session text its answer is scrambled with.
            String third = null;
            for (String r : server.requests) {
                // Keeps the last matching request, so if third_login is called more than once, the
                // latest call is the one checked.
                third = r.contains("/login/third_login?") ? r : third;
            }
            // The regex needs dev_id=50000 followed by one digit, for example dev_id=500001;
            // passing the request as the message prints it when the check fails.
            assertTrue(third, third.contains("&sx=" + AppEnvironment.sessionId) && third.matches(".*dev_id=50000\\d.*"));
            // The server restarts; the next start with the saved settings signs in again with the saved session.
            final String sid = ConfigManager.getString("", "login_sid", "");
            server.stop();
            server = StubServer.start(0);
            // A final copy for the anonymous Callable, since server itself is reassigned and
            // cannot be captured.
            final StubServer restarted = server;
            StartSupport.startMain();
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The trailing "&" ends the match at the sid, so a different sid that merely
                    // starts with the saved one does not pass.
                    return restarted.requests.toString().contains("/login/auto_login?uid=10003&sid=" + sid + "&")
                            && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN;
                }
            }));
            FragmentControl.getInstance().getMainControl().setCurrentTab(0);
            // Captured once after switching to tab 0; the wait below polls this same view until
            // the login state reaches it.
            final View card = FragmentControl.getInstance().getMainControl().getCurrentTab().getView();
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return card.findViewById(R.id.local_islogin_status).getVisibility() == View.VISIBLE
                            && "QQ Tester".equals(((TextView) card.findViewById(R.id.local_root_username)).getText().toString());
                }
            }));
        } finally {
            // Cleared even on failure so later tests start with no QQ sign-in property set.
            System.clearProperty("stubs.qq.signin");
            server.stop();
        }
    }

    /** WeChat: the WeChat stand-in answers the sign-in request with a code; its screen signs in through third_login. */
    @Test
    public void weChatSignIn() throws Exception {
        StubServer server = StubServer.start(0);
        // Both WeChat properties are set before the app starts and are cleared together in
        // finally.
        System.setProperty("stubs.wechat.installed", "true");
        System.setProperty("stubs.wechat.signin", "complete");
        try {
            MainScreen.start();
            JumperUtils.JumpToLogin(UserInfo.LOGIN_POSITION_PRIMARY);
            MainScreen.idle(5);
            FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.login_wx_layout).performClick();
            // Gives the click time to start its activities before they are drained below.
            MainScreen.idle(3);
            // Android opens the screen WeChat starts with its answer.
            Intent answer = null;
            // Drains every started activity and keeps the last one aimed at WXEntryActivity; the
            // others are ignored.
            for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                answer = WXEntryActivity.class.getName().equals(i.getComponent().getClassName()) ? i : answer;
            }
            // setup() runs the activity's lifecycle with the captured intent, which is what
            // carries the answer back into the app.
            Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN;
                }
            }));
            // A different id from the QQ account's 10003, so the two sign-ins are told apart.
            assertEquals(10005, UserManager.getUserInfoMgr().getCurrentUserId());
            assertEquals(UserInfo.LOGIN_TYPE_WEIXIN, UserManager.getUserInfoMgr().getLoginType());
        } finally {
            System.clearProperty("stubs.wechat.installed");
            System.clearProperty("stubs.wechat.signin");
            server.stop();
        }
    }
}
