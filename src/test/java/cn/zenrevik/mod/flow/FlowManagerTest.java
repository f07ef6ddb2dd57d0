/*
 * Checks the data plan's proxy in HttpClient2 against a stub server that can act as a proxy. The
 * first test sets the proxy address in CfgStore and turns the proxy on. It expects a request to an
 * outside host to reach the stub, then changes the SIM operator and expects a re-query to turn the
 * proxy off. The second test walks the plan's web pages: the subscription page, the unsubscribe
 * page, then the query page. It calls the JavaScript bridge with the arguments scraped from each
 * page's HTML. HttpClient2's proxy is cleared in each finally block, because it is shared static
 * state.
 */
package cn.zenrevik.mod.flow;

import static cn.zenrevik.ui.gamehall.GameHallActivityTest.startedApp;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.http.HttpClient2;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import cn.zenrevik.mod.flow.unicom.UnicomFlowJavaScriptInterface;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FlowManagerTest {

    // The data plan's proxy (cached address) carries the traffic; a SIM of another operator turns it off.
    @Test
    public void planProxyOnAndOffBySim() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            startedApp();
            Context app = RuntimeEnvironment.getApplication();
            // Starts with no proxy, so any proxy seen afterwards comes from FlowManager.
            HttpClient2.setProxy(null);
            // the plan's proxy address as the order page leaves it: here the replacement server
            InetSocketAddress address = (InetSocketAddress) server.proxy().address();
            // FlowManager reads the proxy host and port from these two CfgStore keys.
            CfgStore.setString(app, "agentNetIp", address.getHostString());
            CfgStore.setInt(app, "agentNetPort", address.getPort());

            FlowManager.getInstance().setRemoteProxy(true);
            assertTrue(FlowManager.getInstance().isProxying());
            // The host is under example domain, so the request can only reach the stub server
            // through the proxy. The logged request proves it went there.
            assertNotNull(new HttpClient2().fetchText("http://game.tunebox.example/game?type=game_classify", "utf-8"));
            assertTrue(server.requests.toString().contains("type=game_classify"));

            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
            // A different SIM operator code makes the re-query turn the proxy off.
            FlowManager.getInstance().queryAndManagerProxy("test");
            assertFalse(FlowManager.getInstance().isProxying());
        } finally {
            HttpClient2.setProxy(null);
            server.stop();
        }
    }

    // On a Unicom SIM over mobile data the plan's order page is served; its button reports the
    // plan's proxy and the subscription, and the app's polling then sends the traffic through it;
    // the next visit opens the unsubscribe page, whose button makes the visit after open the query page.
    @Test
    public void orderPageTurnsThePlanProxyOn() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            Context app = RuntimeEnvironment.getApplication();
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
            // Mobile data and the operator code are set before startup, so the app takes the plan
            // path from its first check.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                            NetworkInfo.State.CONNECTED));
            MainActivity main = StartSupport.startMain();
            assertFalse(FlowManager.getInstance().isProxying());

            JumperUtils.JumpToFlow(main, UnicomFlowJavaScriptInterface.FLOW_FROM_SLIDER, true);
            // Runs half a second of main-looper tasks so the fragment opens and its WebView loads
            // a URL.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            WebView page = findWebView(FragmentControl.getInstance().getTopFragment().getView());
            String url = shadowOf(page).getLastLoadedUrl();
            // While not subscribed, the plan opens the subscription page first.
            assertTrue(url, url.endsWith("/sub.html"));
            // the page's button, as the page's script calls the bridge
            String html = new HttpClient2().fetchText(url, "utf-8");
            UnicomFlowJavaScriptInterface bridge = (UnicomFlowJavaScriptInterface) shadowOf(page).getJavascriptInterface("Android");
            // Captures the four arguments of the page's onJSProxy call: a quoted string, digits, a
            // quoted string and digits.
            Matcher proxy = Pattern.compile("onJSProxy\\('([^']*)',(\\d+),'([^']*)',(\\d+)\\)").matcher(html);
            assertTrue(html, proxy.find());
            bridge.onJSProxy(proxy.group(1), Integer.parseInt(proxy.group(2)), proxy.group(3), Integer.parseInt(proxy.group(4)));
            // Captures the two quoted arguments of onJSUserState. The second one is later expected
            // as the stored phone number.
            Matcher state = Pattern.compile("onJSUserState\\('([^']*)','([^']*)'\\)").matcher(html);
            assertTrue(state.find());
            bridge.onJSUserState(state.group(1), state.group(2));

            // Seven seconds of looper time let the plan's periodic check see the subscription and
            // switch the proxy on.
            ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS); // the plan's polling notices the subscription
            assertTrue(FlowManager.getInstance().isProxying());
            // The proxy now points at the stub server's port, taken from what the page passed to
            // the bridge.
            assertEquals(server.port(), ((InetSocketAddress) HttpClient2.getProxy().address()).getPort());
            assertEquals(state.group(2), FlowManager.getInstance().getUnicomPhoneNumber());

            // Closing and reopening the flow page after subscribing must open the unsubscribe
            // page.
            FragmentControl.getInstance().closeFragment();
            JumperUtils.JumpToFlow(main, UnicomFlowJavaScriptInterface.FLOW_FROM_SLIDER, true);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            page = findWebView(FragmentControl.getInstance().getTopFragment().getView());
            url = shadowOf(page).getLastLoadedUrl();
            assertTrue(url.endsWith("/unsub.html"));
            // its button reports the unsubscription; the next visit opens the query page
            state = state.pattern().matcher(new HttpClient2().fetchText(url, "utf-8"));
            assertTrue(state.find());
            ((UnicomFlowJavaScriptInterface) shadowOf(page).getJavascriptInterface("Android")).onJSUserState(state.group(1), state.group(2));
            FragmentControl.getInstance().closeFragment();
            JumperUtils.JumpToFlow(main, UnicomFlowJavaScriptInterface.FLOW_FROM_SLIDER, true);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // After the unsubscription is reported, the next visit opens the query page.
            assertTrue(shadowOf(findWebView(FragmentControl.getInstance().getTopFragment().getView())).getLastLoadedUrl().endsWith("/query.html"));
        } finally {
            HttpClient2.setProxy(null);
            server.stop();
        }
    }

    /**
     * Searches depth-first and returns the first WebView found, or null if the tree has none.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
