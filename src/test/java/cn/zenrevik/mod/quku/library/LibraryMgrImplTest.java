/*
 * Attaches a QukuObserver to the observer bus, asks the quku manager for pages of sub-list 401
 * from a StubServer, and checks the songs on each page. load clears what was heard, starts the
 * request, waits for the observer's callback and expects exactly one. setUp and tearDown pair the
 * attach with a detach and also start and stop the server, so loads in other tests are not
 * recorded here.
 */
package cn.zenrevik.mod.quku.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.QukuResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.PushInfo;
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.QukuObserver;
import cn.zenrevik.ui.mine.MainScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** A quku sub-list page asks the library manager for a page of a list and hears the parsed rows. */
@RunWith(RobolectricTestRunner.class)
public class LibraryMgrImplTest {

    private StubServer server;
    /**
     * Only onDataLoad writes to this list; the other three callbacks do nothing.
     */
    private final List<RootInfo> loaded = new ArrayList<RootInfo>();
    private final QukuObserver observer = new QukuObserver() {
        public void IQukuMgrObserver_onDataLoad(boolean success, String qukuId, QukuResult.QukuType qukuType, RootInfo rootInfo, ValueHolder extra) {
            // The rootInfo is recorded whatever success says, so a failed load ends the wait and
            // then fails on the page checks.
            loaded.add(rootInfo);
        }

        public void IQukuMgrObserver_onOnlyWifiNoCache(String qukuId, QukuResult.QukuType qukuType, ValueHolder extra) {
        }

        public void IQukuMgrObserver_onNetUnavailableNoCache(String qukuId, QukuResult.QukuType qukuType, ValueHolder extra) {
        }

        public void IQukuMgrObserver_onPushInfoLoaded(boolean success, PushInfo pushInfo) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        ObserverManager.getInstance().attach(ObserverType.OBSERVER_QUKU, observer);
    }

    @After
    public void tearDown() {
        ObserverManager.getInstance().detach(ObserverType.OBSERVER_QUKU, observer);
        server.stop();
    }

    private RootInfo load(int start, int count) throws Exception {
        // Clearing first means the wait below can only be ended by this request's callback.
        loaded.clear();
        // start and count select the page: (0, 2) is the first two rows, and (2, 2) starts at the
        // third row.
        UserManager.getQukuMgr().getLibraryData(QukuResult.QukuType.sublist, 401, start, count, null, "8", "0", new ValueHolder(), true);
        MainScreen.waitFor(() -> !loaded.isEmpty());
        // Exactly one callback per request is expected; a repeated notification fails here.
        assertEquals(1, loaded.size());
        return loaded.get(0);
    }

    @Test
    public void subListIsLoadedPageByPage() throws Exception {
        RootInfo first = load(0, 2);
        assertNotNull(first);
        List songs = first.getLastSection().getMusicList();
        assertEquals(2, songs.size());
        assertEquals(1006, ((Music) songs.get(0)).rid);
        RootInfo second = load(2, 2);
        // The page that starts at row 2 holds a single song, so the list has three rows: 1006
        // first and 1010 third.
        assertEquals(1, second.getLastSection().getMusicList().size());
        assertEquals(1010, ((Music) second.getLastSection().getMusicList().get(0)).rid);
        // The check uses >= so that other requests to the server do not fail the test.
        assertTrue(server.requests.size() >= 2);
    }
}
