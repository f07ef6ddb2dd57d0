/*
 * Background task that supplies hot words. It tries the local cache first, falls back to the
 * network, and reports the outcome through a sync notice unless it has been cancelled. Words
 * fetched from the network are passed on but not written to the cache here.
 */
package cn.zenrevik.mod.search;

import cn.zenrevik.base.utils.NetworkStateUtil;

import java.util.List;

public class FetchHotWordsRunner implements Runnable {
    public volatile boolean cancled = false;

    private void getHotWords() {
        FetchHotWords fetchHotWords = new FetchHotWords();
        int retries = 2;
        List hotWords = fetchHotWords.readFromLocalCache();
        // Makes at most two network attempts when the cache is empty. A pass made while offline
        // still uses one up, so with no network the loop ends after two passes without fetching
        // anything.
        while (hotWords == null) {
            int remaining = retries - 1;
            if (retries == 0) {
                break;
            }
            if (isDownload()) {
                hotWords = fetchHotWords.readFromNet();
                retries = remaining;
            } else {
                retries = remaining;
            }
        }
        // Cancellation is checked only after loading, so a cancelled run still does its fetch but
        // sends no notice.
        if (this.cancled) {
            return;
        }
        if (hotWords == null) {
            SearchSendNotice.sendSyncNotice_HotWordsFinished(SearchDefine.RequestStatus.FAILED);
        } else {
            SearchSendNotice.sendSyncNotice_HotWordsFinished(SearchDefine.RequestStatus.SUCCESS, hotWords);
        }
    }

    private boolean isDownload() {
        return NetworkStateUtil.isAvailable();
    }

    @Override
    public void run() {
        if (!this.cancled) {
            getHotWords();
        }
    }
}
