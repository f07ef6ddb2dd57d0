/*
 * Exercises the account and password form reached from the Mine tab card: its input checks, a
 * rejected password, a login that returns to the Mine tab, and logout from settings. A new
 * StubServer is started before each test and stopped after it. Private fields of LoginKuwoFragment
 * are read through reflection, so the test fills the same EditTexts and reads the same error
 * TextView that the fragment uses.
 */
package cn.zenrevik.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.utils.JumperUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginKuwoFragmentTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looks the name up only among fields declared on LoginKuwoFragment itself, so an inherited
     * field is not found, and any other name throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = LoginKuwoFragment.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Types the account and password into the form and taps its 登录. */
    public static void submit(LoginKuwoFragment form, String account, String password) throws Exception {
        ((EditText) field(form, "accountEdit")).setText(account);
        ((EditText) field(form, "passwordEdit")).setText(password);
        // findViewsWithText matches by case-insensitive containment, so the Button filter keeps
        // titles or labels that contain the same text from being clicked.
        ArrayList<View> found = new ArrayList<View>();
        form.getView().findViewsWithText(found, "登录", View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button) {
                // Every matching Button is clicked; if none is found, the call returns without
                // submitting.
                v.performClick();
            }
        }
    }

    /**
     * From the Mine card's 点击登录 and the entrance's account button, the form checks its input, a wrong
     * password fails, the right one logs in and the card shows the user; logout in settings turns the card back.
     */
    @Test
    public void accountLoginAndLogout() throws Exception {
        MainScreen.start();
        FragmentControl.getInstance().getMainControl().setCurrentTab(0);
        MainScreen.idle(5);
        final View card = FragmentControl.getInstance().getMainControl().getCurrentTab().getView();
        // The card's not-signed-in view opens the login entrance, and the next click on it opens
        // the account form.
        card.findViewById(R.id.local_unlogin_status).performClick();
        MainScreen.idle(5);
        FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.login_kw_layout).performClick();
        MainScreen.idle(5);
        final LoginKuwoFragment form = (LoginKuwoFragment) FragmentControl.getInstance().getTopFragment();
        final TextView error = (TextView) field(form, "errorText");

        // A single space gets the account message, so whitespace alone counts as no account.
        submit(form, " ", "x");
        assertEquals("请输入账号", error.getText().toString());
        submit(form, "tester", "");
        assertEquals("请输入密码", error.getText().toString());

        submit(form, "tester", "wrong");
        // The server's rejection arrives asynchronously, so the test waits for the error view to
        // show rather than checking at once.
        assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        }));
        assertFalse(UserManager.getUserInfoMgr().isLogin());

        submit(form, "tester", "secret1");
        assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN;
            }
        }));
        assertEquals(10001, UserManager.getUserInfoMgr().getCurrentUserId());
        // The stub recorded a CONNECT to port 443 on the login host, showing the request went
        // through TLS.
        assertTrue(server.tunnels().contains("login.tunebox.example:443")); // the password went over HTTPS
        // The form and the entrance close themselves: the Mine tab's card shows the user.
        assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both the form and the entrance must have closed, leaving the Mine tab as the top
                // fragment.
                return FragmentControl.getInstance().getTopFragment() == FragmentControl.getInstance().getMainControl().getCurrentTab();
            }
        }));
        assertEquals(View.VISIBLE, card.findViewById(R.id.local_islogin_status).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.local_unlogin_status).getVisibility());
        assertEquals("Tester", ((TextView) card.findViewById(R.id.local_root_username)).getText().toString());

        JumperUtils.JumpToSettings();
        MainScreen.idle(5);
        FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.rl_logout).performClick();
        ((KwDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN
                        && card.findViewById(R.id.local_unlogin_status).getVisibility() == View.VISIBLE;
            }
        }));
        // Checked after the wait, once the card has switched back to its not-signed-in view.
        assertEquals(View.GONE, card.findViewById(R.id.local_islogin_status).getVisibility());
    }
}
