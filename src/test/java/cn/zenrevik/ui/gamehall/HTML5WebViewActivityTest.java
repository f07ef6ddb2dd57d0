package cn.zenrevik.ui.gamehall;

import static cn.zenrevik.ui.gamehall.GameHallActivityTest.hallIndex;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.top;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.ui.gamehall.h5sdk.activity.GameH5sdkMainActivity;
import cn.zenrevik.ui.gamehall.h5sdk.activity.GameWebActivity;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HTML5WebViewActivityTest {

    /** Answers the hall's mobile-data question with yes. */
    private static void goOnMobile(GameHallActivity act) throws Exception {
        java.lang.reflect.Field f = GameHallActivity.class.getDeclaredField("networkDia");
        f.setAccessible(true);
        ((android.app.AlertDialog) f.get(act)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    // An H5 game opens as a page; a game with a sign-in kit goes through the H5 sign-in first and opens with its session.
    @Test
    public void h5GamesOpenPageOrSignIn() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            MainActivity main = StartSupport.startMain();
            // the start turns the data plan's proxy off (FlowManager): point the app at the server again
            GameHallActivity act = GameHallActivityTest.openHall(main);
            GameIndexFragment index = hallIndex(act);
            // on mobile data the hall asks first; the player goes on
            GameDownloadBtnHelper.openH5Game(act, GameHallActivityTest.game(act, 10001));
            goOnMobile(act);
            Intent page = shadowOf(act).getNextStartedActivity();
            HTML5WebViewActivity web = Robolectric.buildActivity(HTML5WebViewActivity.class, page).setup().get();
            assertEquals("http://game.tunebox.example/h5/10001.html", shadowOf(web.mWebView).getLastLoadedUrl());

            GameDownloadBtnHelper.openH5Game(act, GameHallActivityTest.game(act, 7002));
            goOnMobile(act);
            Intent signIn = shadowOf(main).getNextStartedActivity();
            assertEquals(GameH5sdkMainActivity.class.getName(), signIn.getComponent().getClassName());
            GameH5sdkMainActivity sdk = Robolectric.buildActivity(GameH5sdkMainActivity.class, signIn).setup().get();
            // no account on the device: the kit signs a guest in and opens the game page
            assertTrue(waitFor(() -> server.requests.toString().contains("MobileH5sdkLogin?userid=&sessionid=&name=&pwd=&guid=0&loginType=mzc")));
            assertTrue(server.tunnels().contains("games.vendor.example:443")); // the sign-in went over HTTPS
            Intent[] game = new Intent[1];
            assertTrue(waitFor(() -> (game[0] = shadowOf(main).getNextStartedActivity()) != null));
            assertEquals(GameWebActivity.class.getName(), game[0].getComponent().getClassName());
            assertEquals(7002, game[0].getIntExtra("gid", 0));
            // the page opens with the guest's session
            String url = game[0].getStringExtra("url");
            assertTrue(url, url.matches("http://game\\.tunebox\\.example/h5/7002\\.html\\?userid=9\\d{3}&sessionid=s-(guest\\d+)&name=\\1&gid=7002"));
        } finally {
            server.stop();
        }
    }
}
