package cn.zenrevik.sing.ui.fragment.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;


import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/** K1: the karaoke home fetches its feed from the server and lists works and accompaniments. */
@RunWith(RobolectricTestRunner.class)
public class KSingMainFragmentTest {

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
    public void homeFeedIsFetchedAndListed() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KSingMainFragment fragment = new KSingMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        for (int i = 0; i < 200 && (fragment.mAdapter == null || fragment.mAdapter.getCount() < 5); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(server.requests.toString(), server.requests.toString().contains("ksingnew/index.htm"));
        assertNotNull(fragment.mAdapter);
        // user row, break, around title, no-location row, then the hot works and accompaniments
        assertTrue(fragment.mAdapter.getCount() > 5);
    }
}
