package cn.zenrevik.sing.ui.fragment.song;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** K2: the accompaniment catalog comes from the song server (plain, not session-scrambled) and is listed. */
@RunWith(RobolectricTestRunner.class)
public class KSingStarRemoteMusicTest {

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
    public void catalogIsListed() throws Exception {
        MainScreen.start();
        // The play service's start clears the proxy setting; point the app at the server.
        KSingNavigator.showStarRemoteMusic();
        MainScreen.idle(3);
        final KSingStarRemoteMusic fragment = (KSingStarRemoteMusic) FragmentControl.getInstance().getTopFragment();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> {
            View v = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.online_content_listview_v3);
            return v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > 0;
        }));
        assertTrue(server.requests.toString().contains("type=catalog"));
    }
}
