package cn.zenrevik.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.utils.JumperUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginKuwoFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = LoginKuwoFragment.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void submit(LoginKuwoFragment form, String account, String password) throws Exception {
        ((EditText) field(form, "accountEdit")).setText(account);
        ((EditText) field(form, "passwordEdit")).setText(password);
        form.login();
    }

    /** M5: the account form checks its input, a wrong password fails, the right one logs in; logout ends it. */
    @Test
    public void accountLoginAndLogout() throws Exception {
        MainScreen.start();
        JumperUtils.JumpToKuwoLogin();
        MainScreen.idle(5);
        final LoginKuwoFragment form = (LoginKuwoFragment) FragmentControl.getInstance().getTopFragment();
        final TextView error = (TextView) field(form, "errorText");

        submit(form, " ", "x");
        assertEquals("请输入账号", error.getText().toString());
        submit(form, "tester", "");
        assertEquals("请输入密码", error.getText().toString());

        submit(form, "tester", "wrong");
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

        UserManager.getUserInfoMgr().doLogout(0);
        assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN;
            }
        }));
    }
}
