/*
 * Requests an MV play address at MP4L quality through the MV cache manager and catches it with an
 * observer on OBSERVER_MVCACHE. It then reads the whole stream over HTTP from the loopback address
 * given, with no proxy. It checks that the stub server served the MV file and that the cache file
 * has exactly the streamed length. A download task for the same MV must finish with a file of that
 * length. The stub server is started before each test and stopped after it.
 */
package cn.zenrevik.mod.mvcache;

import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.listener.music.CacheObserverAdapter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.service.PlayServiceBinding;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** An MV's address is fetched and handed to the player as the local caching proxy's address, which streams and caches the file; the MV then downloads. */
@RunWith(RobolectricTestRunner.class)
public class MVCacheMgrImplTest {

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
    public void mvPlaysThroughLocalCacheProxy() throws Exception {
        PlayServiceBinding.connect();
        // A holder array lets the anonymous observer pass the address out to the test.
        final Uri[] playUri = new Uri[1];
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_MVCACHE, new CacheObserverAdapter() {
            @Override
            public void onGetMVPlayerUrl(Uri uri, String bitrate) {
                playUri[0] = uri;
            }
        });
        Music mv = new Music();
        mv.rid = 1002;
        mv.name = "River Song";
        UserManager.getMvCacheMgr().asyncRequestMVPlayUrl(mv, "MP4L");
        assertTrue(waitFor(() -> playUri[0] != null));
        assertEquals("127.0.0.1", playUri[0].getHost());
        assertTrue(server.requests.toString().contains("convert_mv_url2"));

        // Proxy.NO_PROXY keeps any system proxy out of the loopback connection. The loop reads
        // until read returns no more bytes.
        HttpURLConnection conn = (HttpURLConnection) new URL(playUri[0].toString()).openConnection(Proxy.NO_PROXY);
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            body.write(buf, 0, n);
        }
        in.close();
        // Reading through the local address is what makes the MV file itself get fetched from the
        // server.
        assertTrue(server.requests.toString().contains("/mv/1002.mp4"));
        assertTrue(body.size() > 1000);
        assertEquals('R', body.toByteArray()[0]);

        // the streamed MV is the finished cache, and downloading it afterwards gives the whole file
        IMVCacheMgr mvCache = UserManager.getMvCacheMgr();
        // The cache file appears once the stream has finished, and its length must equal the bytes
        // read.
        assertTrue(waitFor(() -> mvCache.getCachedMvFile(mv, "MP4L") != null));
        assertEquals(body.size(), new File(mvCache.getCachedMvFile(mv, "MP4L")).length());
        // addTask must return 0. The finished low-quality file has the streamed size, so the
        // download holds the complete MV.
        assertEquals(0, UserManager.getMVDownloadMgr().addTask(mv, "MP4L", 1, ""));
        assertTrue(waitFor(() -> UserManager.getMVDownloadMgr().getDownloadedCount() == 1));
        assertEquals(body.size(), new File(UserManager.getMVDownloadMgr().getLowQualityDownedFilePath(mv)).length());
    }
}
