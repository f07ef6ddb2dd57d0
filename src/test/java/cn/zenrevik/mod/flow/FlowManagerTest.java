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

@RunWith(RobolectricTestRunner.class)
public class FlowManagerTest {

    // X7: the data plan's proxy (cached address) carries the traffic; a SIM of another operator turns it off.
    @Test
    public void planProxyOnAndOffBySim() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            startedApp();
            Context app = RuntimeEnvironment.getApplication();
            HttpClient2.setProxy(null);
            // the plan's proxy address as the order page leaves it: here the replacement server
            InetSocketAddress address = (InetSocketAddress) server.proxy().address();
            CfgStore.setString(app, "agentNetIp", address.getHostString());
            CfgStore.setInt(app, "agentNetPort", address.getPort());

            FlowManager.getInstance().setRemoteProxy(true);
            assertTrue(FlowManager.getInstance().isProxying());
            assertNotNull(new HttpClient2().fetchText("http://game.tunebox.example/game?type=game_classify", "utf-8"));
            assertTrue(server.requests.toString().contains("type=game_classify"));

            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
            FlowManager.getInstance().queryAndManagerProxy("test");
            assertFalse(FlowManager.getInstance().isProxying());
        } finally {
            HttpClient2.setProxy(null);
            server.stop();
        }
    }
}
