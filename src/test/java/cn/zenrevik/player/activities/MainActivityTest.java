package cn.zenrevik.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.MainController;
import cn.zenrevik.ui.online.library.LibraryRecommendFragment;
import cn.zenrevik.ui.online.library.LibraryRecommendFragmentTest;
import cn.zenrevik.ui.show.ShowLibFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/** The main screen shows its four tabs; Back goes down the fragment stack to them; a tab opens its page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsAndBackStack() throws Exception {
        MainActivity main = StartSupport.startMain();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_indicator)).getChildAt(0);
        String[] names = {"我的", "乐库", "唱歌", "视频"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        FragmentControl control = FragmentControl.getInstance();
        // the start opens the list of all shows over the tabs, laid out on screen; the mini player at the bottom; Back closes it
        assertEquals(ShowLibFragment.class.getName(), control.getTopFragmentName());
        View page = control.getTopFragment().getView();
        View miniPlayer = main.findViewById(R.id.playcontrol_panel);
        int[] pageAt = new int[2];
        int[] playerAt = new int[2];
        page.getLocationInWindow(pageAt);
        miniPlayer.getLocationInWindow(playerAt);
        assertTrue(page.getWidth() > 0 && page.getHeight() > 0 && miniPlayer.getHeight() > 0);
        assertTrue(pageAt[1] >= 0 && pageAt[1] + page.getHeight() <= main.getWindow().getDecorView().getHeight());
        assertEquals(main.getWindow().getDecorView().getHeight(), playerAt[1] + miniPlayer.getHeight());
        // its title bar at the top of the page, its list taking the room below it
        View titleBar = page.findViewById(R.id.mine_header);
        int[] titleAt = new int[2];
        titleBar.getLocationInWindow(titleAt);
        assertEquals(pageAt[1], titleAt[1]);
        assertTrue(titleBar.getHeight() > 0 && titleBar.getHeight() < page.getHeight() / 4);
        assertTrue(page.findViewById(R.id.lib_list).getHeight() > page.getHeight() / 2);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(control.isMainLayerShow());
        main.getMainController().setCurrentTab(MainController.Pages.RECOMMEND.ordinal());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(control.getTopFragment() instanceof LibraryRecommendFragment);
        // Back on the tabs leaves the app in the background, it does not close it
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
    }

    /** The start on a SIM with no data plan turns the plan's proxy off; the machine's route still reaches the server. */
    @Test
    public void libraryLoadsThroughTheMachinesRouteAfterTheStart() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(phone).setSimOperator("46001");
            LibraryRecommendFragment library = LibraryRecommendFragmentTest.libraryTab(StartSupport.startMain());
            assertFalse(library.mOnlineListView.getOnlineRootInfo().isEmpty());
            assertTrue(server.requests.toString().contains("type=library_recommend"));
        } finally {
            server.stop();
        }
    }
}
