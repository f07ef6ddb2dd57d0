package cn.zenrevik.sing.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** An accompaniment's detail page reads its song info and its week ranking, whose sing count fills the header. */
@RunWith(RobolectricTestRunner.class)
public class KSingAccompanyDetailFragmentTest {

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
    public void detailShowsInfoAndRanking() throws Exception {
        MainScreen.start();
        // The play service's start clears the proxy setting; point the app at the server.
        KSingAccompany accompany = new KSingAccompany();
        accompany.setRid(1001);
        accompany.setName("Morning Light");
        KSingNavigator.showAccompanyDetail("K歌", accompany);
        MainScreen.idle(3);
        final KSingAccompanyDetailFragment fragment = (KSingAccompanyDetailFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> fragment.descView.getText().length() > 0
                && "Anna Vale".equals(fragment.titleView.getText().toString())));
        assertTrue(server.requests.toString().contains("singleWorkRank/week.htm"));
        assertEquals("2人唱过", fragment.descView.getText().toString()); // works.txt: two works on song 1001
        assertEquals("我要唱", ((android.widget.TextView) fragment.getView().findViewById(R.id.ksing_item_btn)).getText().toString());
    }
}
