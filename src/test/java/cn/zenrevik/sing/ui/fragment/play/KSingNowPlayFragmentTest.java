package cn.zenrevik.sing.ui.fragment.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.ui.fragment.user.KSingUserFragment;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** K7: playing a work opens the now-playing page, fetches the work once its address is known and plays it, the singer is followed (关注 clear of the floating ad) from it and unfollowed on their page; the work is collected and reported from the more dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device, so the page is laid out as a user sees it
public class KSingNowPlayFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The main thread uses native graphics first (two threads doing so at once abort: README).
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void workIsPlayedAndCollected() throws Exception {
        // The device has its storage card (the play service looks at its start).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainScreen.start();
        UserInfo user = new UserInfo();
        user.setUserName("tester");
        user.setPassword("secret1");
        UserManager.getUserInfoMgr().doLogin(user);
        assertTrue(MainScreen.waitFor(() -> UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN));
        // The device is on Wi-Fi (on mobile data it would first ask), and its media player knows the fetched work (20 s).
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        KSingProduction work = new KSingProduction();
        work.setWid(9004);
        work.setUid(10003);
        work.setRid(1002);
        work.setTitle("River Song");
        work.setWartist("QQ Tester");
        SingUtils.showWifiLimitForProduction(work, "K歌");
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof KSingNowPlayFragment));
        final KSingNowPlayFragment page = (KSingNowPlayFragment) FragmentControl.getInstance().getTopFragment();
        // Play is asked for at once; the play page's answer gives the work's address, which is fetched and played.
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> {
            Object now = UserManager.getPlayControl().getNowPlayingContent();
            return now instanceof KSingPlayProduction
                    && ((KSingPlayProduction) now).playUrl != null && ((KSingPlayProduction) now).playUrl.endsWith("/work/9004.wav");
        }));
        assertTrue(server.requests.toString().contains("ksingnew/work/play.htm?wid=9004"));
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING));
        assertTrue(server.requests.toString().contains("file.tunebox.example/work/9004.wav"));
        // Follow: the tester doesn't follow QQ Tester (follows.txt), so 关注 shows; a tap follows and hides it.
        assertTrue(MainScreen.waitFor(() -> page.likeLayout.getVisibility() == View.VISIBLE));
        assertEquals("关注", ((TextView) page.likeLayout.findViewById(R.id.tv_like_label)).getText().toString());
        page.likeLayout.performClick();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> page.likeLayout.getVisibility() == View.GONE));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // Unfollow on the singer's page (from the singer's name), which shows the follow the server keeps.
        page.userName.performClick();
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof KSingUserFragment
                && FragmentControl.getInstance().getTopFragment().getView() != null));
        final View singer = FragmentControl.getInstance().getTopFragment().getView();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> singer.findViewById(R.id.followed) != null
                && singer.findViewById(R.id.followed).getVisibility() == View.VISIBLE));
        singer.findViewById(R.id.follow_btn).performClick();
        assertTrue(MainScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof KwDialog && ShadowDialog.getLatestDialog().isShowing()));
        ((KwDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> singer.findViewById(R.id.followed).getVisibility() == View.GONE));
        FragmentControl.getInstance().closeFragmentSync();
        assertTrue(MainScreen.waitFor(() -> page.likeLayout.getVisibility() == View.VISIBLE));

        // Collect: the server keeps it and the page marks the work collected.
        page.collectionButton.performClick();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> page.getCurrentProduction().isCollection == 1));
        assertTrue(server.requests.toString().contains("ksingnew/work/collection.htm?wid=9004&uid=10001"));

        // More: 举报, then the reasons; 色情低俗 reports the work as type 1.
        page.getView().findViewById(R.id.Nowplay_BtnMore).performClick();
        assertTrue(MainScreen.waitFor(() -> buttons().equals(Arrays.asList("举报"))));
        ((KwDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getView(0, null, null).performClick();
        assertTrue(MainScreen.waitFor(() -> buttons().equals(Arrays.asList("色情低俗", "广告骚扰", "政治敏感", "其他"))));
        ((KwDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getView(0, null, null).performClick();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> server.requests.toString()
                .contains("ksingnew/work/report.htm?uid=10001&sid=")));
        assertTrue(server.requests.toString().contains("&wid=9004&type=1&"));
    }

    /** The words on the buttons of the dialog on top. */
    private static List<String> buttons() {
        List<String> out = new ArrayList<String>();
        if (ShadowDialog.getLatestDialog() instanceof KwDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ListAdapter a = ((KwDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                out.add(((TextView) a.getView(i, null, null)).getText().toString());
            }
        }
        return out;
    }
}
