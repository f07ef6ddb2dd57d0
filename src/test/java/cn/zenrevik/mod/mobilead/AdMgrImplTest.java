package cn.zenrevik.mod.mobilead;

import static cn.zenrevik.ui.gamehall.GameHallActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.LocationUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.base.uilib.GifView;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.web.WebFragment;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.PathUtils;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdMgrImplTest {

    // The floating ad: the main screen asks for the ad settings and shows the ad's picture over
    // its tabs, under the pages opened over them; a tap opens the ad's page (its beacons go out only when the ad manager's send state allows).
    @Test
    public void floatingAdShowsOnTheMainScreenAndOpensItsPage() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            MainActivity main = StartSupport.startMain();
            FragmentControl.getInstance().closeFragmentSync(); // Back from the all-shows list to the tabs
            ViewGroup root = (ViewGroup) main.findViewById(R.id.MainRootView);
            // over the tabs, under the pages opened over them
            Callable<View> underPages = () -> root.getChildAt(root.indexOfChild(main.findViewById(R.id.first_frame)) - 1);
            assertTrue(waitFor(() -> underPages.call() instanceof ImageView && underPages.call().isShown()));
            ImageView ad = (ImageView) underPages.call();
            assertNotNull(ad.getDrawable());
            assertTrue(server.requests.toString().contains("/pic/ad/float.png"));

            ad.performClick();
            assertTrue(waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof WebFragment));
        } finally {
            server.stop();
        }
    }

    // The splash ad: the first run's location step fetches the ad server's splash ads and their
    // pictures, the search page's ad request names the ad's button; the next start shows today's ad.
    @Test
    public void splashAdShowsOnTheNextStart() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            // an earlier run: its search page asked for the ad settings, its first location fix
            // fetched the splash ads and their pictures
            StartSupport.bindServices();
            StartSupport.notFirstRun();
            UserManager.getAdMgr().asyncRequestSearchGameList();
            LocationUtils.downloadTableScreenAd();
            File today = new File(PathUtils.getDir(15), new DateTime().toDayString() + "-ad.png");
            File button = new File(PathUtils.getDir(15), new DateTime().toDayString() + "-btn.png");
            assertTrue(waitFor(() -> ConfigManager.getBoolean("", "kaiping_type", false) && today.length() > 0 && button.length() > 0));
            assertTrue(server.requests.toString().contains("/pic/ad/kaiping_9001.png"));

            // this start (not the first: that one clears the ads)
            EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
            AppEnvironment.launchCount = 2;
            View decor = entry.getWindow().getDecorView(); // the entry screen starts once drawn
            decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
            // the ad shows before the main screen, with its button (the ad settings' AdWeb) in the middle
            assertTrue(waitFor(() -> ((ImageView) entry.findViewById(R.id.img_second_ad_center)).getDrawable() != null));
            assertTrue(((GifView) entry.findViewById(R.id.gvAd)).isMovieLoaded()
                    || ((ImageView) entry.findViewById(R.id.iv_second_ad)).getDrawable() != null);
            // a tap on the button (the overlay over the ad) goes on to the main screen
            View tap = null;
            for (View v : ((ShadowWindowManagerImpl) Shadow.extract(entry.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                tap = v.findViewById(R.id.btn_ad_cen) != null ? v.findViewById(R.id.btn_ad_cen) : tap;
            }
            assertEquals(View.VISIBLE, tap.getVisibility());
            // it lies over the ad's centre picture, at its size
            View picture = entry.findViewById(R.id.img_second_ad_center);
            int[] at = new int[2], pictureAt = new int[2];
            tap.getLocationOnScreen(at);
            picture.getLocationOnScreen(pictureAt);
            assertTrue(tap.getWidth() > 0 && tap.getWidth() == picture.getWidth() && tap.getHeight() == picture.getHeight());
            assertArrayEquals(pictureAt, at);
            tap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            tap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
            Intent next = shadowOf(entry).getNextStartedActivity();
            assertTrue(next.getBooleanExtra("ad_button_type", false));
            // the show beacon names today's ad
            assertTrue(waitFor(() -> server.requests.toString().contains("itemid=9001")));
            // the main screen opens the ad's page from what the earlier run kept (the server is
            // stopped first: the main screen's own ad fetches belong to the floating ad's test)
            server.stop();
            Robolectric.buildActivity(MainActivity.class, next).setup();
            // (the start opens the show list over it)
            assertTrue(waitFor(() -> FragmentControl.getInstance().getFragment(WebFragment.class.getName() + (WebFragment.fTagIndex - 1)) != null));
            assertEquals("http://ad.tunebox.example/ad/kaiping.html",
                    ((WebFragment) FragmentControl.getInstance().getFragment(WebFragment.class.getName() + (WebFragment.fTagIndex - 1))).getUrl());
        } finally {
            server.stop();
        }
    }
}
