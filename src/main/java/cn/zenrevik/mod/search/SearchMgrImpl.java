/*
 * Front for all search requests, holding the last keyword, the page index, the hot words and the
 * history. Each kind of network work (search, tips, hot words) has at most one current runner.
 * Starting a new one sets the old runner's cancled flag, drops it, and queues the new one on the
 * NET executor. Cancellation is only a flag that the runner checks between its steps, so a step
 * already under way can still finish. Before init or after release, history calls do nothing and
 * getHistory returns null.
 */
package cn.zenrevik.mod.search;

import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;

import java.util.ArrayList;
import java.util.List;

public class SearchMgrImpl implements ISearchMgr {
    private volatile FetchHotWordsRunner fetchHotWordsRunner = null;
    private List hotWords = null;
    /**
     * Zero-based page for the current keyword: search resets it to 0 and searchNextPage increments
     * it before starting.
     */
    private int pageIndex = 0;
    private SearchHistory searchHistory = null;
    private String searchKeyword = "";
    private volatile SearchRunner searchRunner = null;
    private volatile SearchTipsRunner searchTipsRunner = null;

    @Override
    public void addHistory(String keyword) {
        if (this.searchHistory != null) {
            this.searchHistory.addHistory(keyword);
        }
    }

    @Override
    public void cancel(String keyword) {
        // Resets the page and stops the current search but keeps searchKeyword, so a following
        // searchNextPage asks for page 1 of the same keyword.
        this.pageIndex = 0;
        if (this.searchRunner != null) {
            this.searchRunner.cancled = true;
            this.searchRunner = null;
        }
    }

    @Override
    public void clearHistory() {
        if (this.searchHistory != null) {
            this.searchHistory.clearHistory();
        }
    }

    @Override
    public List getHistory() {
        return this.searchHistory != null ? this.searchHistory.getHistory() : null;
    }

    @Override
    public List getHotWords() {
        return this.hotWords;
    }

    @Override
    public String getLastSearchKeyword() {
        return this.searchKeyword;
    }

    @Override
    public void init() {
        if (this.searchHistory == null) {
            this.searchHistory = new SearchHistory();
        }
    }

    @Override
    public void release() {
        this.searchHistory = null;
    }

    @Override
    public void requestHotWords() {
        if (this.fetchHotWordsRunner != null) {
            this.fetchHotWordsRunner.cancled = true;
            this.fetchHotWordsRunner = null;
        }
        this.fetchHotWordsRunner = new FetchHotWordsRunner();
        TaskExecutor.execute(ThreadType.NET, this.fetchHotWordsRunner);
    }

    @Override
    public void search(String keyword, SearchDefine.SearchMode searchMode) {
        this.searchKeyword = keyword;
        this.pageIndex = 0;
        if (this.searchRunner != null) {
            this.searchRunner.cancled = true;
            this.searchRunner = null;
        }
        this.searchRunner = new SearchRunner(this.searchKeyword, this.pageIndex, searchMode);
        TaskExecutor.execute(ThreadType.NET, this.searchRunner);
    }

    @Override
    public void searchNextPage(SearchDefine.SearchMode searchMode) {
        // The page advances even when no keyword is set and nothing is started, for example before
        // any search.
        this.pageIndex++;
        if (this.searchRunner != null) {
            this.searchRunner.cancled = true;
            this.searchRunner = null;
        }
        if (!TextUtils.isEmpty(this.searchKeyword)) {
            this.searchRunner = new SearchRunner(this.searchKeyword, this.pageIndex, searchMode);
            TaskExecutor.execute(ThreadType.NET, this.searchRunner);
        }
    }

    @Override
    public void searchTips(String keyword) {
        if (this.searchTipsRunner != null) {
            this.searchTipsRunner.cancled = true;
            this.searchTipsRunner = null;
        }
        // An empty keyword cancels pending tips without starting new ones.
        if (!TextUtils.isEmpty(keyword)) {
            this.searchTipsRunner = new SearchTipsRunner(keyword);
            TaskExecutor.execute(ThreadType.NET, this.searchTipsRunner);
        }
    }

    @Override
    public List searchLocal(String keyword) {
        MusicList localList = UserManager.getListMgr().getUniqueList(ListType.LIST_LOCAL_ALL);
        // Returns an empty list rather than null when no local list exists.
        return localList != null ? localList.search(keyword) : new ArrayList();
    }

    @Override
    public void setHotWords(List hotWords) {
        this.hotWords = hotWords;
    }
}
