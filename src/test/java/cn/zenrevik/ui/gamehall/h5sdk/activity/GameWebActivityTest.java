/*
 * Opens the H5 game page activity directly with url and gid extras, after startedApp has set the
 * app up, and exercises the page's web bridges. The pay interface places an order through the
 * gateway to Alipay's PayTask, and the page client sends outside links away. The game interface's
 * close and tip calls are made from another thread. gamePage repeats the first test's setup and
 * returns the activity's WebView.
 */
package cn.zenrevik.ui.gamehall.h5sdk.activity;

import static cn.zenrevik.ui.gamehall.GameHallActivityTest.startedApp;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zenrevik.ui.gamehall.h5sdk.view.GamePayJavaScriptInterface;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameWebActivityTest {

    // The game page's pay call gets an order from the gateway and hands it to Alipay, which answers unpaid.
    @Test
    public void payFromTheGamePageStaysUnpaid() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            startedApp();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameWebActivity.class);
            intent.putExtra("url", "http://game.tunebox.example/h5/7002.html");
            intent.putExtra("gid", 7002);
            GameWebActivity act = Robolectric.buildActivity(GameWebActivity.class, intent).setup().get();
            // The WebView is the first child of the content frame; the URL check below shows the
            // activity loaded the url extra into it.
            WebView page = (WebView) ((android.view.ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("http://game.tunebox.example/h5/7002.html", shadowOf(page).getLastLoadedUrl());
            // The bridge is fetched by the name it was registered under on the page, so a
            // different name gives null and the pay call below fails.
            GamePayJavaScriptInterface pay = (GamePayJavaScriptInterface) shadowOf(page).getJavascriptInterface("KuwoGamePayInterface");

            // Recording the size first lets get(orders) below read the order this call added,
            // whatever earlier tests left in the static list.
            final int orders = PayTask.ORDERS.size();
            pay.doLocalPay("alipay", "Gems", "6", "order-1");
            // the gateway's order reaches the Alipay stand-in, which answers unpaid
            assertTrue(waitFor(() -> PayTask.ORDERS.size() > orders));
            assertTrue(server.requests.toString().contains("g/st/MobileSDKGetOrder?payType=alipay&orderId=order-1&price=6"));
            assertEquals("out_trade_no=\"order-1\"&subject=\"Gems\"&total_fee=\"6\"", PayTask.ORDERS.get(orders));
        } finally {
            server.stop();
        }
    }

    private static WebView gamePage() throws Exception {
        startedApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameWebActivity.class);
        intent.putExtra("url", "http://game.tunebox.example/h5/7002.html");
        intent.putExtra("gid", 7002);
        GameWebActivity act = Robolectric.buildActivity(GameWebActivity.class, intent).setup().get();
        return (WebView) ((android.view.ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
    }

    // A link from the game page to another site opens outside the game's bridged page.
    @Test
    public void outsideLinkLeavesTheGamePage() throws Exception {
        WebView page = gamePage();
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Returning true tells the WebView not to load the link itself. Its last URL stays the
        // game page, and the link goes out as an activity intent with the link as its data.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://other.example/"));
        assertEquals("http://game.tunebox.example/h5/7002.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("http://other.example/", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    // The page's close and tip calls come on the bridge's thread: the game page reloads and the tip shows.
    @Test
    public void bridgeCallsFromItsThread() throws Exception {
        WebView page = gamePage();
        // Loading the #over URL first makes the later reload visible as a change back to the plain
        // game URL.
        page.loadUrl("http://game.tunebox.example/h5/7002.html#over");
        Object bridge = shadowOf(page).getJavascriptInterface("KuwoGameInterface");
        java.lang.reflect.Method close = bridge.getClass().getMethod("close");
        java.lang.reflect.Method tip = bridge.getClass().getMethod("openAlertTip", String.class);
        close.setAccessible(true);
        tip.setAccessible(true);
        // Both calls run on one worker thread. get() waits for them and rethrows any failure, so
        // the checks below start only after both have returned.
        java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> {
            close.invoke(bridge);
            return tip.invoke(bridge, "Saved");
        }).get();
        // nothing drives the page from the bridge's thread; the main thread does it
        assertEquals("http://game.tunebox.example/h5/7002.html#over", shadowOf(page).getLastLoadedUrl());
        // Running the main looper executes the work the bridge posted: the page reloads and the
        // tip dialog shows.
        ShadowLooper.idleMainLooper();
        assertEquals("http://game.tunebox.example/h5/7002.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
