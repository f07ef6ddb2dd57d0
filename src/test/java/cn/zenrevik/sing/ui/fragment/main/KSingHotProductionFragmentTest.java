package cn.zenrevik.sing.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** K8: the hot-works list is fetched (scrambled with the session key), parsed and shown, most played first. */
@RunWith(RobolectricTestRunner.class)
public class KSingHotProductionFragmentTest {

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
    public void hotWorksAreListed() throws Exception {
        MainScreen.start();
        // The play service's start clears the proxy setting; point the app at the server again.
        KSingNavigator.showHotProduction();
        MainScreen.idle(3);
        final KSingHotProductionFragment fragment = (KSingHotProductionFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> fragment.adapter != null && fragment.adapter.getCount() > 0));
        assertTrue(server.requests.toString().contains("ksingnew/hotWork/index.htm"));
        assertEquals(9001L, ((KSingProduction) fragment.adapter.getItem(0)).getWid());
    }
}
