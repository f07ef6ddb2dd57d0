package cn.zenrevik.mod.vipnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.MusicChargeInfo;
import cn.zenrevik.base.config.ConfigManager;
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

    /** A song the library marks as sold singly (play and download). */
    private static Music paidSong() {
        Music m = new Music();
        m.rid = 9001;
        m.name = "paid";
        m.artist = "artist";
        m.free = false;
        m.chargeInfo = new MusicChargeInfo();
        for (Quality q : Quality.values()) {
            MusicAuthResult r = new MusicAuthResult();
            r.chargeType = MusicChargeConstant.MusicChargeType.SONG;
            r.songPrice = 2;
            m.chargeInfo.playResults.put(q, r);
            m.chargeInfo.downloadResults.put(q, r);
        }
        return m;
    }

    private static boolean playing(Music m) {
        Music now = UserManager.getPlayControl().getNowPlayingMusic();
        return now != null && now.rid == m.rid;
    }

    /** M13: with the charge switch on, a paid song is neither played nor downloaded free; unpaid it asks to buy. */
    @Test
    public void paidSongIsNotPlayedOrDownloadedFree() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            ConfigManager.setBoolValue("vipconfig", "VipFeeOpen", true, false);
            // The switch is read once per process; tests share one, so it is read again here.
            MusicChargeUtils.mMusicMonthlySwitch = null;
            MainScreen.start();
            final Music song = paidSong();
            List<Music> list = Collections.singletonList(song);
            assertTrue(MusicChargeUtils.isVipSwitch());
            assertFalse(MusicChargeUtils.isFreeMusicOrLocalCacheFile(song, MusicChargeConstant.AuthType.PLAY));

            // Signed out: play and download both send the user to sign in.
            MusicChargeManager.getInstance().checkSingleListenMusic(song, list);
            MainScreen.idle(5);
            assertNotNull(ShadowToast.getTextOfLatestToast());
            assertTrue(FragmentControl.getInstance().getTopFragment() instanceof LoginEntranceFragment);
            assertFalse(MusicChargeManager.getInstance().checkMusicBeforeClickDownload(song, false, 0));
            MainScreen.idle(5);
            assertFalse(playing(song));

            // Signed in, nothing bought: the charge check answers "buy the song" and nothing plays.
            UserInfo user = new UserInfo();
            user.setUserName("tester");
            user.setPassword("secret1");
            UserManager.getUserInfoMgr().doLogin(user);
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN;
                }
            }));
            ShadowDialog.reset();
            MusicChargeManager.getInstance().checkSingleListenMusic(song, list);
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                            && !ShadowDialog.getLatestDialog().getClass().getName().contains("Progress");
                }
            }));
            MainScreen.idle(5);
            assertFalse(playing(song));
            for (String r : server.requests) {
                assertFalse(r, r.contains("/audio/9001"));
            }
            assertEquals(0, ConsumptionQueryUtil.getInstance().hasBought(song.rid) ? 1 : 0);
        } finally {
            server.stop();
        }
    }
}
