package cn.zenrevik.mod.search;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.SearchObserver2;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers the search module's results to every SearchObserver2 on the main thread; each call
 * returns once all observers have been called.
 */
final class SearchSendNotice {

    static void sendSyncNotice_SearchLocalFinished(String keyword, SearchDefine.RequestStatus status) {
        sendSyncNotice_SearchLocalFinished(keyword, status, null);
    }

    static void sendSyncNotice_SearchLocalFinished(String keyword, final SearchDefine.RequestStatus status, final List result) {
        ObserverManager.getInstance().syncNotify(ObserverType.OBSERVER_SEARCH, new Message2<SearchObserver2>() {
            @Override
            public void call() {
                ob.ISearchObserver_searchLocalFinshed(status, result);
            }
        });
    }

    /**
     * A search that brought no result: timedOut tells the page to offer loading again.
     */
    static void sendSyncNotice_SearchFinished(SearchDefine.SearchMode mode, String keyword,
            SearchDefine.RequestStatus status, boolean first, boolean timedOut) {
        if (SearchDefine.SearchMode.ALL == mode) {
            sendSyncNotice_SearchFinished(mode, keyword, status, first, (List) null, timedOut);
        } else {
            sendSyncNotice_SearchFinished(mode, keyword, status, (OnlineRootInfo) null, first, timedOut);
        }
    }

    static void sendSyncNotice_SearchFinished(final SearchDefine.SearchMode mode, String keyword,
            final SearchDefine.RequestStatus status, final boolean first, final List result, final boolean timedOut) {
        ObserverManager.getInstance().syncNotify(ObserverType.OBSERVER_SEARCH, new Message2<SearchObserver2>() {
            @Override
            public void call() {
                ob.ISearchObserver_searchFinshed(mode, status, first, result, timedOut);
            }
        });
    }

    static void sendSyncNotice_SearchFinished(final SearchDefine.SearchMode mode, String keyword,
            final SearchDefine.RequestStatus status, final OnlineRootInfo rootInfo, final boolean first, final boolean timedOut) {
        ObserverManager.getInstance().syncNotify(ObserverType.OBSERVER_SEARCH, new Message2<SearchObserver2>() {
            @Override
            public void call() {
                ob.ISearchObserver_searchFinshed(mode, status, first, rootInfo, timedOut);
            }
        });
    }

    static void sendSyncNotice_SearchBigSetFinished(String keyword, SearchDefine.RequestStatus status) {
        sendSyncNotice_SearchBigSetFinished(keyword, status, null);
    }

    static void sendSyncNotice_SearchBigSetFinished(String keyword, final SearchDefine.RequestStatus status, final ArrayList result) {
        ObserverManager.getInstance().syncNotify(ObserverType.OBSERVER_SEARCH, new Message2<SearchObserver2>() {
            @Override
            public void call() {
                ob.ISearchObserver_searchBigSetFinshed(status, result);
            }
        });
    }

    static void sendSyncNotice_SearchHit(final String keyword, final boolean localHit, final boolean netHit, final boolean bigSetHit) {
        ObserverManager.getInstance().syncNotify(ObserverType.OBSERVER_SEARCH, new Message2<SearchObserver2>() {
            @Override
            public void call() {
                ob.ISearchObserver_searchHit(keyword, localHit, netHit, bigSetHit);
            }
        });
    }

    static void sendSyncNotice_HotWordsFinished(SearchDefine.RequestStatus status) {
        sendSyncNotice_HotWordsFinished(status, null);
    }

    static void sendSyncNotice_HotWordsFinished(final SearchDefine.RequestStatus status, final List hotWords) {
        ObserverManager.getInstance().syncNotify(ObserverType.OBSERVER_SEARCH, new Message2<SearchObserver2>() {
            @Override
            public void call() {
                ob.ISearchObserver_HotWordsFinished(status, hotWords);
            }
        });
    }

    static void sendSyncNotice_SearchTipsFinished(final SearchDefine.RequestStatus status, final List tips) {
        ObserverManager.getInstance().syncNotify(ObserverType.OBSERVER_SEARCH, new Message2<SearchObserver2>() {
            @Override
            public void call() {
                ob.ISearchObserver_searchTipsFinished(status, tips);
            }
        });
    }
}
