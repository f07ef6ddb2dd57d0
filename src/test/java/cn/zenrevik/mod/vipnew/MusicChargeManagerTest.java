package cn.zenrevik.mod.vipnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.userinfo.LoginEntranceFragment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MusicChargeManagerTest {

    /** A song as the library lists give it: rid and their free flag; the charge check fills its charge info. */
    private static Music song(long rid, boolean free) {
        Music m = new Music();
        m.rid = rid;
        m.name = "song" + rid;
        m.artist = "artist";
        m.free = free;
        return m;
    }

    private static boolean playing(Music m) {
        Music now = UserManager.getPlayControl().getNowPlayingMusic();
        return now != null && now.rid == m.rid;
    }

    /** The server's fee switch is on; a paid song is neither played nor downloaded free, unpaid it asks to pay; a free one plays. */
    @Test
    public void paidSongIsNotPlayedOrDownloadedFree() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            MainScreen.start();
            // The start fetches the VIP config: the server's fee switch is on.
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return MusicChargeUtils.isVipSwitch();
                }
            }));
            final Music song = song(1009, false);
            List<Music> list = Collections.singletonList(song);
            assertFalse(MusicChargeUtils.isFreeMusicOrLocalCacheFile(song, MusicChargeConstant.AuthType.PLAY));

            // Signed out: play and download both send the user to sign in.
            MusicChargeManager.getInstance().checkSingleListenMusic(song, list);
            MainScreen.idle(5);
            assertNotNull(ShadowToast.getTextOfLatestToast());
            assertTrue(FragmentControl.getInstance().getTopFragment() instanceof LoginEntranceFragment);
            assertFalse(MusicChargeManager.getInstance().checkMusicBeforeClickDownload(song, false, 0));
            MainScreen.idle(5);
            assertFalse(playing(song));

            // Signed in, nothing bought: the charge check answers "for VIP members" and asks to pay; nothing plays.
            MainScreen.signIn("tester", "secret1");
            ShadowDialog.reset();
            MusicChargeManager.getInstance().checkSingleListenMusic(song, list);
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                            && !ShadowDialog.getLatestDialog().getClass().getName().contains("Progress");
                }
            }));
            assertEquals(MusicChargeConstant.MusicChargeType.VIP, song.chargeInfo.getPlayChargeType(Quality.Q_AUTO));
            MainScreen.idle(5);
            assertFalse(playing(song));
            for (String r : server.requests) {
                assertFalse(r, r.contains("/audio/1009"));
            }
            assertEquals(0, ConsumptionQueryUtil.getInstance().hasBought(song.rid) ? 1 : 0);

            // A free song plays.
            final Music free = song(1001, true);
            MusicChargeManager.getInstance().checkSingleListenMusic(free, Collections.singletonList(free));
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return playing(free);
                }
            }));
        } finally {
            server.stop();
        }
    }
}
