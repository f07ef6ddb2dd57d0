package cn.zenrevik.ui.online.library;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.ui.online.OnlineFragment;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/** O1: the Library tab fetches the recommend page from the server, parses it and lists its sections. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRecommendFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        HttpClient2.setProxy(server.proxy());
        OnlineFragment.regCollectGuide(new OnlineFragment.IcollectGuide() {
            public void setVisible(int visible) {
            }

            public void clear() {
            }
        });
    }

    @After
    public void tearDown() {
        HttpClient2.setProxy(null);
        server.stop();
    }

    @Test
    public void recommendPageIsFetchedAndListed() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LibraryRecommendFragment fragment = new LibraryRecommendFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        for (int i = 0; i < 200 && (fragment.mOnlineListView == null || fragment.mOnlineListView.getListView().getAdapter() == null); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(fragment.mOnlineListView);
        ListView list = fragment.mOnlineListView.getListView();
        assertNotNull(list.getAdapter());
        assertTrue(list.getAdapter().getCount() > 2);
        assertTrue(server.requests.toString().contains("library_recommend"));
    }
}
