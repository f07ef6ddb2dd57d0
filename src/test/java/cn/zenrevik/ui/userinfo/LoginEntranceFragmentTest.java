package cn.zenrevik.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginEntranceFragmentTest {

    /** M5: QQ as the first sign-in: the QQ stand-in's token signs in through third_login; the type is QQ's ("1"). */
    @Test
    public void qqSignIn() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("stubs.qq.signin", "complete");
        try {
            StartSupport.startMain();
            // The start fetches the device's uid from the server.
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !ConfigManager.getString("appconfig", "appuid", "").isEmpty();
                }
            }));
            JumperUtils.JumpToLogin(UserInfo.LOGIN_POSITION_PRIMARY);
            MainScreen.idle(5);
            FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.login_qq_layout).performClick();
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN;
                }
            }));
            assertEquals(10003, UserManager.getUserInfoMgr().getCurrentUserId());
            assertEquals(UserInfo.LOGIN_TYPE_QQ_3RD, UserManager.getUserInfoMgr().getLoginType());
            assertEquals("1", UserInfo.LOGIN_TYPE_QQ_3RD);
            // The request names the device (uid the server gave) and the session text its answer is scrambled with.
            String third = null;
            for (String r : server.requests) {
                third = r.contains("/login/third_login?") ? r : third;
            }
            assertTrue(third, third.contains("&sx=" + AppEnvironment.sessionId) && third.matches(".*dev_id=50000\\d.*"));
        } finally {
            System.clearProperty("stubs.qq.signin");
            server.stop();
        }
    }
}
