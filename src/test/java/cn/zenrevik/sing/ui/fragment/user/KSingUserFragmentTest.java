package cn.zenrevik.sing.ui.fragment.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;

import android.support.v4.view.ViewPager;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingPhoto;
import cn.zenrevik.sing.bean.KSingProduction;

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
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StubServer;

/** K9: on Wi-Fi, another singer's karaoke profile loads with their name, fans and follows counts, and lists their works; the user's own photos show on the data page and in the gallery. */
@RunWith(RobolectricTestRunner.class)
public class KSingUserFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void otherSingersProfileLoads() throws Exception {
        MainScreen.start();
        // The play service's start clears the proxy setting; point the app at the server.
        // The phone is on Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UserInfo user = new UserInfo();
        user.setUserName("tester");
        user.setUid(10001);
        user.setSessionId("809633825");
        user.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        UserManager.getUserInfoMgr().updateUserInfo(user);

        KSingNavigator.showUserMain("K歌", "Singer", 10002);
        MainScreen.idle(3);
        final KSingUserFragment fragment = (KSingUserFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> fragment.userInfo != null));
        assertEquals("Singer", fragment.userInfo.getNickName());
        assertEquals("2", fragment.fansCountView.getText().toString());
        assertEquals("1", fragment.attentionCountView.getText().toString());

        // The works tab lists the singer's works from the server.
        final ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.pager);
        final KSingUserProductionFragment works = (KSingUserProductionFragment) pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> works.adapter != null && works.adapter.getCount() > 0));
        assertTrue(server.requests.toString().contains("ksingnew/work/userlist.htm?uid=10002&pageNum=1"));
        assertTrue(pager.getHeight() > 0);
        List<Long> wids = new ArrayList<Long>();
        for (int i = 0; i < works.adapter.getCount(); i++) {
            wids.add(((KSingProduction) works.adapter.getItem(i)).getWid());
        }
        assertEquals(Arrays.asList(9002L, 9003L), wids);

        // The user's own data page shows the photos' thumbnails (one per work in works.txt);
        // 相册 opens the gallery: the add tile, then the photo.
        KSingNavigator.showPersonalData();
        MainScreen.idle(3);
        final KSingPersonalDataFragment data = (KSingPersonalDataFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> data.thumbnailLayout != null
                && data.thumbnailLayout.getChildCount() == 1));
        assertTrue(server.requests.toString().contains("US_NEW/acme/upload/load-photos?uid=10001&"));
        data.getView().findViewById(R.id.gallery_rl).performClick();
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof KSingGalleryFragment));
        final KSingGalleryFragment gallery = (KSingGalleryFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> gallery.adapter != null));
        assertEquals(2, gallery.adapter.getCount());
        assertEquals("http://file.tunebox.example/pic/photo/9001.png", ((KSingPhoto) gallery.adapter.getItem(1)).getUrl());
    }
}
