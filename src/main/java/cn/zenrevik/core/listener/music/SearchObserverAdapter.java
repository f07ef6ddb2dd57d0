/*
 * Empty SearchObserver2 for search results, big-set and local searches, search tips, hot words and
 * search hits; each method does nothing, so a subclass overrides only those it needs.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.observer2.SearchObserver2;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.mod.search.SearchDefine.RequestStatus;
import cn.zenrevik.mod.search.SearchDefine.SearchMode;

import java.util.ArrayList;
import java.util.List;

public class SearchObserverAdapter implements SearchObserver2 {

    /**
     * Overloaded with the next method, which takes an OnlineRootInfo instead of a List; a caller
     * passing a literal null must cast it to choose one.
     */
    @Override
    public void ISearchObserver_searchFinshed(SearchMode mode, RequestStatus status, boolean first, List infos, boolean isEnd) {

    }

    @Override
    public void ISearchObserver_searchFinshed(SearchMode mode, RequestStatus status, boolean first, OnlineRootInfo info, boolean isEnd) {

    }

    @Override
    public void ISearchObserver_searchBigSetFinshed(RequestStatus status, ArrayList infos) {

    }

    @Override
    public void ISearchObserver_searchTipsFinished(RequestStatus status, List results) {

    }

    @Override
    public void ISearchObserver_HotWordsFinished(RequestStatus status, List data) {

    }

    @Override
    public void ISearchObserver_searchHit(String content, boolean typeSong, boolean typeArtist, boolean typeAlbum) {

    }

    @Override
    public void ISearchObserver_searchLocalFinshed(RequestStatus status, List datas) {

    }
}
