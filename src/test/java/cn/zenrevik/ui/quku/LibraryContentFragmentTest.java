package cn.zenrevik.ui.quku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/** O3: the ring list opens as a quku page showing its first song list's songs; a tap on a song plays it (signed in: the charge check finds it free). */
@RunWith(RobolectricTestRunner.class)
public class LibraryContentFragmentTest {

    @Test
    public void ringListSongPlays() throws Exception {
        StubServer server = StubServer.start(0);
        StartSupport.startMain();
        FragmentControl.getInstance().closeFragment(); // the list of all shows the start opens
        // Quku lists flag no song free, so a tap goes through the charge check, which needs a
        // signed-in user; the pay server then finds the song free.
        UserInfo user = new UserInfo();
        user.setUserName("tester");
        user.setPassword("secret1");
        UserManager.getUserInfoMgr().doLogin(user);
        for (int i = 0; i < 200 && UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGIN; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        JumperUtils.JumpToQukuRingList();
        LibraryContentFragment ring = (LibraryContentFragment) FragmentControl.getInstance().getTopFragment();
        for (int i = 0; i < 200 && ring.musicListAdapter == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The category's first song list (Rainy Day) shows as its song tab.
        assertEquals(3, ring.musicListAdapter.getCount());

        ring.musicListView.performItemClick(null, ring.musicListView.getHeaderViewsCount() + 1, 0);
        for (int i = 0; i < 100 && UserManager.getPlayControl().getNowPlayingMusic() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(1007, UserManager.getPlayControl().getNowPlayingMusic().rid);
        assertTrue(FragmentControl.getInstance().getTopFragment() == ring);
        server.stop();
    }
}
