/*
 * Drives the side menu of the real main activity against the stub server. One test opens the
 * drawer and checks that its item grid lies inside the window. It then taps items by view id or
 * label: sleep timer and settings replace the top fragment, ring edit starts an activity, and the
 * music store lists its songs and plays a free one. The other test signs in and forces the fee
 * switch off. It checks the user name's one-line layout against the message controls, then logs
 * out through the header's confirm dialog. idle runs a second of main-looper work after each tap
 * so drawer and fragment changes settle.
 */
package cn.zenrevik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.online.library.LibraryRecommendFragmentTest;
import cn.zenrevik.ui.online.library.LibraryTemplateAreaFragment;
import cn.zenrevik.ui.settings.SettingsFragment;
import cn.zenrevik.ui.settings.SleepTimerSettingFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/**
 * The side menu opens, and its items open their screens (sleep timer, settings, ring edit, 数字音乐商城);
 * its user header logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuControllerTest {

    @Test
    public void itemsOpenTheirScreens() throws Exception {
        // This test stops the server only at its end, not in a finally block, so a failed
        // assertion leaves it running.
        StubServer server = StubServer.start(0);
        MainActivity main = StartSupport.startMain();
        FragmentControl control = FragmentControl.getInstance();
        control.showMenu();
        idle();
        assertTrue(main.getMenuDrawer().isMenuVisible());
        View menus = main.findViewById(R.id.layout_menus);
        // the menu's grid is laid out in the drawer, inside the screen
        int[] at = new int[2];
        menus.getLocationInWindow(at);
        View screen = main.getWindow().getDecorView();
        // The grid must have height, its bottom must not pass the decor view's height, and its
        // left edge must not be negative.
        assertTrue(menus.getHeight() > 0 && at[1] + menus.getHeight() <= screen.getHeight() && at[0] >= 0);
        // Looks up the grid child whose id is 2, which the assertion below shows opens the sleep
        // timer screen.
        menus.findViewById(2).performClick();
        idle();
        assertEquals(SleepTimerSettingFragment.class.getName(), control.getTopFragmentName());
        // Opening an item also closes the drawer.
        assertFalse(main.getMenuDrawer().isMenuVisible());

        control.showMenu();
        idle();
        // Settings is reached through its own layout rather than the grid, and it becomes the top
        // fragment.
        main.findViewById(R.id.setting_layout).performClick();
        idle();
        assertEquals(SettingsFragment.class.getName(), control.getTopFragmentName());

        control.showMenu();
        idle();
        menus.findViewById(4).performClick();
        // Ring edit starts a separate activity, so it is checked through the next started intent's
        // class name instead of the fragment stack.
        assertEquals("cn.zenrevik.ui.ringedit.RingEditActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 数字音乐商城 (shown while the server's fee switch is on) lists its songs; a free one plays
        MainScreen.tapSideMenu(main, "数字音乐商城");
        assertTrue(MainScreen.waitFor(() -> control.getTopFragment() instanceof LibraryTemplateAreaFragment
                && ((LibraryTemplateAreaFragment) control.getTopFragment()).mOnlineListView != null
                && ((LibraryTemplateAreaFragment) control.getTopFragment()).mOnlineListView.getListView().getAdapter() != null));
        ListView songs = ((LibraryTemplateAreaFragment) control.getTopFragment()).mOnlineListView.getListView();
        LibraryRecommendFragmentTest.songRow(songs, 1008); // a paid one listed
        Thread.sleep(1000); // past the list's one-second guard against double taps
        LibraryRecommendFragmentTest.songRow(songs, 1003).performClick();
        // Tapping the free song must start playback of that song, rid 1003.
        assertTrue(MainScreen.waitFor(() -> UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING));
        assertEquals(1003, UserManager.getPlayControl().getNowPlayingMusic().rid);
        server.stop();
    }

    /**
     * The signed-in user's header shows a long name on one line, ending before 消息; with the
     * fee switch off, tapping it asks to log out; 确定 signs out.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device
    public void headerLogsOut() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            MainActivity main = StartSupport.startMain();
            UserInfo user = new UserInfo();
            user.setUserName("singer@example.com");
            user.setPassword("secret2");
            UserManager.getUserInfoMgr().doLogin(user);
            assertTrue(MainScreen.waitFor(() -> UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN
                    && ConfigManager.getBoolean("vipconfig", "VipFeeOpen", false)));
            // The server's fee switch off, once its answer at the start (on) has landed: what VipMgrImpl does with VipFeeOpen=false.
            ConfigManager.setBoolean("vipconfig", "VipFeeOpen", false, false);
            MusicChargeUtils.mMusicMonthlySwitch = null;
            FragmentControl control = FragmentControl.getInstance();
            control.showMenu();
            idle();
            TextView name = (TextView) main.findViewById(R.id.tv_user_name);
            assertEquals("singer@example.com", name.getText().toString());
            // A long name must fit on one line rather than wrap.
            assertEquals(1, name.getLineCount());
            int[] at = new int[2];
            name.getLocationInWindow(at);
            // The right edge of the name in window coordinates, compared with the left edge of
            // each message control.
            int nameEnd = at[0] + name.getWidth();
            for (int id : new int[] {R.id.menu_login_msgcenterhint, R.id.menu_login_msgcenterbtn}) {
                main.findViewById(id).getLocationInWindow(at);
                assertTrue("the name ends before 消息", nameEnd <= at[0]);
            }
            name.performClick();
            ((KwDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
            // Logging out must clear the login status and show the unlogged header.
            assertTrue(MainScreen.waitFor(() -> UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN
                    && main.findViewById(R.id.unlogon_layout).isShown()));
            // Switching to tab 0 checks that the first tab also shows its unlogged state.
            control.getMainControl().setCurrentTab(0);
            idle();
            assertTrue(control.getMainControl().getCurrentTab().getView().findViewById(R.id.local_unlogin_status).isShown());
        } finally {
            // Stops the server even when an assertion fails.
            server.stop();
        }
    }

    private static void idle() {
        // One second of main-looper work lets the drawer animation and fragment transactions
        // finish.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }
}
