/*
 * Robolectric tests for WebActivity and BrowserActivity. Each test starts the app to the main
 * screen with StartSupport.startMain, opens a page, and builds the started activity from the
 * intent recorded on the main screen's shadow. It then calls the page's JavaScript bridge directly
 * or fires observer notifications, and checks the WebView's last loaded URL, the title bar,
 * dialogs and toasts. idle lets posted work run before each check, and waitFor repeats idle until
 * a condition holds. Tests that reach the network start a StubServer and stop it in a finally
 * block.
 */
package cn.zenrevik.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.uilib.BrowserActivity;
import cn.zenrevik.base.uilib.KwJavaScriptInterface;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.PayObserver;
import cn.zenrevik.observer2.UserInfoMgrObserver2;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.concurrent.TimeUnit;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A web page opens in WebActivity; the page's bridge sets the title and hides loading; login and pay results reach the page. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * No stub server here: the checks stay inside the activity, its bridge and the observers.
     */
    @Test
    public void pageAndBridge() throws Exception {
        MainActivity main = StartSupport.startMain();
        String url = "http://shop.musicplayer.example/shop/index/and?src=sidebar";
        JumperUtils.openUrlUseWebActivity(url, "商城", "侧边栏->商城");
        // openUrlUseWebActivity is static, yet the started intent is recorded on the main screen's
        // shadow, so that is where it is fetched.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.webView);
        KwTitleBar titleBar = (KwTitleBar) web.findViewById(R.id.mine_header);
        // The shadow's last loaded URL records the most recent load on this WebView; later checks
        // reuse it to see what the bridge and observers made the page load.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("商城", titleBar.getMainTitle());
        // the white title reads on its dark bar (this screen's own window is light)
        assertTrue(Color.luminance(((ColorDrawable) titleBar.getBackground()).getColor()) < 0.2f);

        // These calls are made the way the page's script would make them; idle then runs whatever
        // they posted to the main looper before the title and loading view are checked.
        web.jsInterface.set_title("Music Shop");
        web.jsInterface.web_command("hideloading");
        idle();
        assertEquals("Music Shop", titleBar.getMainTitle());
        assertEquals(View.GONE, web.findViewById(R.id.web_loading).getVisibility());

        // Every OBSERVER_USERINFO observer is called; a successful login (true) makes the open
        // page load javascript:refreshWebLoginMsg('1').
        ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO,
                new ObserverManager.Caller<UserInfoMgrObserver2>() {
                    @Override
                    public void call() {
                        // ob is not declared here; it is a member inherited from
                        // ObserverManager.Caller.
                        ob.IUserInfoMgrObserver_OnLogin(true, "", "");
                    }
                });
        idle();
        assertEquals("javascript:refreshWebLoginMsg('1')", shadowOf(webView).getLastLoadedUrl());
        // A client-buy success carries a URL, and the page loads exactly that URL.
        ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_KWPAY,
                new ObserverManager.Caller<PayObserver>() {
                    @Override
                    public void call() {
                        ob.IKwPay_ClientBuy_Success("http://shop.musicplayer.example/paid");
                    }
                });
        idle();
        assertEquals("http://shop.musicplayer.example/paid", shadowOf(webView).getLastLoadedUrl());
        // get_dev_info answers with a JSON object as a string.
        assertTrue(web.jsInterface.get_dev_info().startsWith("{"));
    }

    /**
     * The page's calls reach the app: a web fragment's page sets its title; a WebActivity page
     * plays song 1001, shares, subscribes (the server keeps it and the page hears back), asks
     * for location and for a photo, and reports a VIP payment.
     */
    @Test
    public void pageCallsReachTheApp() throws Exception {
        // The try/finally stops the server even when an assertion fails part way through.
        StubServer server = StubServer.start(0);
        try {
            MainActivity main = StartSupport.startMain();
            JumperUtils.openUrlUseWebActivity("http://shop.musicplayer.example/page", "页面", "test");
            WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            WebView webView = (WebView) web.findViewById(R.id.webView);

            // An openpage of type special opens a fragment over the main screen, not a new
            // activity; that fragment's WebView has its own KuwoInterface, which is fetched from
            // its shadow.
            web.jsInterface.jsCallNative("{\"action\":\"openpage\",\"type\":\"special\",\"url\":\"http://shop.musicplayer.example/act\",\"title\":\"活动\"}");
            idle();
            View page = FragmentControl.getInstance().getTopFragment().getView();
            ((KwJavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("KuwoInterface"))
                    .set_title("Event");
            idle();
            assertEquals("Event", ((KwTitleBar) page.findViewById(R.id.mine_header)).getMainTitle());

            web.jsInterface.jsCallNative("{\"action\":\"play\",\"type\":\"music\",\"list\":[{\"rid\":1001,\"name\":\"Morning Light\"}]}");
            idle();
            // Playback may need several looper passes before it reports PLAYING with rid 1001, so
            // waitFor polls for up to 30 s.
            assertTrue(waitFor(() -> UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING
                    && UserManager.getPlayControl().getNowPlayingMusic().rid == 1001));

            // A subscribe first asks for confirmation in a KwDialog. Its OK button sends the
            // request, and the answer reaches the page as a feedback_subscribe_status call
            // carrying the id "12".
            web.jsInterface.jsCallNative("{\"action\":\"subscribe\",\"type\":\"album\",\"id\":\"12\"}");
            idle();
            ((KwDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
            assertTrue(waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:feedback_subscribe_status")));
            assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"id\":\"12\""));

            web.jsInterface.jsCallNative("{\"action\":\"location\"}");
            idle();
            ((KwDialog) ShadowDialog.getLatestDialog()).getCancelmButton().performClick();
            // The cancel button of the location dialog opens the system location settings, started
            // from the application rather than from the web screen.
            assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

            web.jsInterface.jsCallNative("{\"action\":\"takephoto\"}");
            idle();
            ((KwDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
            // No camera app is installed under Robolectric, so confirming takephoto ends in this
            // toast.
            assertEquals("请先安装相机", ShadowToast.getTextOfLatestToast());

            List<String> payEvents = new ArrayList<>();
            // A dynamic proxy stands in for PayObserver. IKwPay methods are recorded by name;
            // equals compares identity and hashCode returns 0 so the observer list can hold and
            // match it; any other method returns the string "payEvents".
            ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_KWPAY, (PayObserver) Proxy.newProxyInstance(
                    PayObserver.class.getClassLoader(), new Class<?>[] { PayObserver.class }, (o, m, a) -> m.getName().startsWith("IKwPay") ? payEvents.add(m.getName())
                            : m.getName().equals("equals") ? o == a[0] : m.getName().equals("hashCode") ? 0 : "payEvents"));
            web.jsInterface.jsCallNative("{\"action\":\"pay_result\",\"type\":\"vip\"}");
            idle();
            // Exactly one event, and only the VIP one: a pay_result of type vip reports nothing
            // else.
            assertEquals("[IKwPay_BuyVip_Success]", payEvents.toString());

            web.jsInterface.jsCallNative("{\"action\":\"share\",\"title\":\"t\",\"desc\":\"d\",\"url\":\"http://shop.musicplayer.example/s\"}");
            idle();
            ((KwDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
            idle();
            // Confirming the share dialog opens a second KwDialog, the channel chooser, recognised
            // by its title.
            assertEquals(web.getString(R.string.music_share_chooser_title),
                    ((KwDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        } finally {
            server.stop();
        }
    }

    /** A page asks a signed-in user's device info: it names the user. */
    @Test
    public void devInfoNamesSignedInUser() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            MainActivity main = StartSupport.startMain();
            // Signing in before the page opens is what puts uname into the device info.
            MainScreen.signIn("tester", "secret1");
            JumperUtils.openUrlUseWebActivity("http://shop.musicplayer.example/page", "页面", "test");
            WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            assertEquals("tester", new JSONObject(web.jsInterface.get_dev_info()).getString("uname"));
        } finally {
            server.stop();
        }
    }

    /** A BrowserActivity page follows its own site's links; a link to another site opens outside it. */
    @Test
    public void browserSendsOtherSitesOut() throws Exception {
        MainActivity main = StartSupport.startMain();
        BrowserActivity.startNewActivity(main, "http://shop.musicplayer.example/page", "页面", new KwJavaScriptInterface());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) browser.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // false means the WebView loads the same-site link itself; true means the app took the
        // link, and it starts another activity whose data is that URL.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://shop.musicplayer.example/act"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://other.example/"));
        assertEquals("http://other.example/", shadowOf(browser).getNextStartedActivity().getDataString());
    }

    /**
     * Each pass runs the looper, then checks the condition, then sleeps 50 ms. A false result
     * after the 30 s deadline makes the caller's assertTrue fail rather than hang.
     */
    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Advances the main looper's clock by 500 ms, running tasks that were posted or delayed up to
     * then.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }
}
