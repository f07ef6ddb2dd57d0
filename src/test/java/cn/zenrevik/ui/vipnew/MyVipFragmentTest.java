package cn.zenrevik.ui.vipnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.web.WebPayFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyVipFragmentTest {

    /** M12: a signed-in user without VIP sees the open-VIP offer, no renewal; "open" leads to the pay page. */
    @Test
    public void signedInWithoutVipIsOfferedVip() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            MainScreen.start();
            UserInfo user = new UserInfo();
            user.setUserName("tester");
            user.setPassword("secret1");
            UserManager.getUserInfoMgr().doLogin(user);
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN;
                }
            }));

            JumperUtils.JumpToMyVip(null);
            MainScreen.idle(10);
            MyVipFragment vip = (MyVipFragment) FragmentControl.getInstance().getTopFragment();
            View root = vip.getView();
            assertEquals("tester", ((TextView) root.findViewById(R.id.tv_username)).getText().toString());
            assertFalse(MusicChargeUtils.isVipUser());
            assertEquals(vip.getString(R.string.mine_vip_tip), ((TextView) root.findViewById(R.id.vip_dead_date)).getText().toString());
            assertEquals(View.GONE, root.findViewById(R.id.llyt_vip_renew).getVisibility());

            root.findViewById(R.id.llyt_vip_open).performClick();
            MainScreen.idle(5);
            assertTrue(FragmentControl.getInstance().getTopFragment() instanceof WebPayFragment);
            assertFalse(MusicChargeUtils.isVipUser());
        } finally {
            server.stop();
        }
    }
}
