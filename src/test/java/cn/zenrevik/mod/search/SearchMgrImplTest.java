/*
 * Drives the search manager against a StubServer and listens through a SearchObserver2 attached to
 * the bus. Each callback stores its result under a key ("hot", "tips", "songs", or the search
 * mode's name), or stores the status when the request fails. await waits for a key and removes it,
 * so each request must be awaited before the same key is used again. The test runs in order: hot
 * words, tips, tips for an empty keyword, a full search, then an artist search.
 */
package cn.zenrevik.mod.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.SearchObserver2;
import cn.zenrevik.ui.mine.MainScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** The search page's manager fetches hot words, suggestions (none for an empty keyword) and results by kind. */
@RunWith(RobolectricTestRunner.class)
public class SearchMgrImplTest {

    private StubServer server;
    /**
     * A value is either the result or the RequestStatus, so on failure String.valueOf puts the
     * status into the assertion message.
     */
    private final Map<String, Object> heard = new ConcurrentHashMap<String, Object>();
    private final SearchObserver2 observer = new SearchObserver2() {
        public void ISearchObserver_searchTipsFinished(SearchDefine.RequestStatus status, List searchTips) {
            // Storing the status instead of the list makes the instanceof check below fail and
            // show the status, instead of waiting until the time runs out.
            heard.put("tips", status == SearchDefine.RequestStatus.SUCCESS ? searchTips : status);
        }

        public void ISearchObserver_HotWordsFinished(SearchDefine.RequestStatus status, List keyWords) {
            heard.put("hot", status == SearchDefine.RequestStatus.SUCCESS ? keyWords : status);
        }

        public void ISearchObserver_searchBigSetFinshed(SearchDefine.RequestStatus status, ArrayList result) {
        }

        public void ISearchObserver_searchFinshed(SearchDefine.SearchMode mode, SearchDefine.RequestStatus status, boolean isLocal, List result, boolean hasMore) {
            // List results from the full search arrive through this overload and are stored under
            // "songs".
            heard.put("songs", status == SearchDefine.RequestStatus.SUCCESS ? result : status);
        }

        // Typed searches such as ARTIST report an OnlineRootInfo through this overload and are
        // stored under the mode's name.
        public void ISearchObserver_searchFinshed(SearchDefine.SearchMode mode, SearchDefine.RequestStatus status, boolean isLocal, OnlineRootInfo rootInfo, boolean hasMore) {
            heard.put(mode.name(), status == SearchDefine.RequestStatus.SUCCESS ? rootInfo : status);
        }

        public void ISearchObserver_searchHit(String searchKey, boolean hit, boolean inDB, boolean inOnline) {
        }

        public void ISearchObserver_searchLocalFinshed(SearchDefine.RequestStatus status, List result) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        ObserverManager.getInstance().attach(ObserverType.OBSERVER_SEARCH, observer);
    }

    @After
    public void tearDown() {
        ObserverManager.getInstance().detach(ObserverType.OBSERVER_SEARCH, observer);
        server.stop();
    }

    private Object await(String key) throws Exception {
        MainScreen.waitFor(() -> heard.containsKey(key));
        // Removing the entry lets the same key be awaited again for a later request.
        return heard.remove(key);
    }

    @Test
    public void hotWordsTipsAndResults() throws Exception {
        ISearchMgr mgr = UserManager.getSearchMgr();
        mgr.requestHotWords();
        Object hot = await("hot");
        assertTrue(String.valueOf(hot), hot instanceof List && !((List) hot).isEmpty());

        mgr.searchTips("Anna");
        Object tips = await("tips");
        assertTrue(String.valueOf(tips), tips instanceof List && !((List) tips).isEmpty());
        assertTrue(((SearchDefine.SearchTipItem) ((List) tips).get(0)).relWord.contains("Anna"));

        // An empty keyword asks the server nothing.
        mgr.searchTips("");
        // Only requests whose text contains type=tips are counted; one request, from "Anna", means
        // the empty keyword sent none.
        int tipRequests = 0;
        for (Object request : server.requests) {
            tipRequests += String.valueOf(request).contains("type=tips") ? 1 : 0;
        }
        assertEquals(1, tipRequests);

        mgr.search("Anna Vale", SearchDefine.SearchMode.ALL);
        Object songs = await("songs");
        assertTrue(String.valueOf(songs), songs instanceof List);
        // For "Anna Vale" the stub's results are three songs, with that artist on the first.
        assertEquals(3, ((List) songs).size());
        assertEquals("Anna Vale", ((Music) ((List) songs).get(0)).artist);
        // getLastSearchKeyword holds the keyword of the latest search call.
        assertEquals("Anna Vale", mgr.getLastSearchKeyword());

        mgr.search("Anna", SearchDefine.SearchMode.ARTIST);
        Object artists = await("ARTIST");
        assertTrue(String.valueOf(artists), artists instanceof OnlineRootInfo);
        assertNotNull(((OnlineRootInfo) artists).getFirstSection());
    }
}
