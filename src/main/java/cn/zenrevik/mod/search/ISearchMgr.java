/*
 * Contract of the search manager: keyword, next-page and tip searches, local-list lookup, search
 * history and hot words, plus the init and release calls of Lifecycle. In SearchMgrImpl,
 * getHotWords returns only what was last passed to setHotWords.
 */
package cn.zenrevik.mod.search;

import cn.zenrevik.app.core.Lifecycle;

import java.util.List;

public interface ISearchMgr extends Lifecycle {
    void addHistory(String keyword);

    void cancel(String keyword);

    void clearHistory();

    List getHistory();

    List getHotWords();

    String getLastSearchKeyword();

    void requestHotWords();

    void search(String keyword, SearchDefine.SearchMode mode);

    void searchNextPage(SearchDefine.SearchMode mode);

    void searchTips(String keyword);

    /**
     * Songs of the local list whose name or artist contains keyword.
     */
    List searchLocal(String keyword);

    void setHotWords(List hotWords);
}
