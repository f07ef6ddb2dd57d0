/*
 * Runs one search for a keyword, page and mode on a worker thread and reports each stage through
 * SearchSendNotice. On the first page it first collects local-list songs that have a downloaded
 * file. It then fetches from the network with up to two tries inside an 8-second budget, turns the
 * payload into JSON through SearchMusic and parses it for the mode. In ALL mode the first page
 * also fetches a big-set result under the same budget, and a final hit notice sums up the local,
 * network and big-set outcomes. The cancled flag is checked between stages, and once it is seen
 * set no further notices are sent.
 */
package cn.zenrevik.mod.search;

import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ui.tingshu.TingshuController;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class SearchRunner implements Runnable {
    /**
     * Set by SearchMgrImpl from another thread; being volatile, the change is seen at this
     * runner's next check.
     */
    public volatile boolean cancled = false;
    String keyword = null;
    /**
     * Filled during the page-0 local step; run clears it so each run starts without earlier
     * matches.
     */
    List localMusics = null;
    private SearchDefine.SearchMode mode;
    private int pageIndex = 0;

    public SearchRunner(String keyword, int pageIndex, SearchDefine.SearchMode searchMode) {
        this.mode = searchMode;
        this.keyword = keyword;
        this.pageIndex = pageIndex;
    }

    /**
     * Expects an 8-byte header followed by a body that ZipToString turns into text, with the body
     * length read from the header. A null or too-short array makes the copy throw, which is how a
     * failed fetch becomes a null result here. Text that does not parse as JSON also gives null.
     * An object that does parse is returned even if reading "hitadword" fails, and a "hitadword"
     * of "1" shows the search ad tip as a side effect.
     */
    private JSONObject byteToString(byte[] data, SearchMusic searchMusic) {
        byte[] lengthBytes;
        try {
            lengthBytes = new byte[4];
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        int bytesToInt;
        try {
            // the second copy overwrites the first, so the length is read from bytes 4..7
            System.arraycopy(data, 0, lengthBytes, 0, 4);
            System.arraycopy(data, 4, lengthBytes, 0, 4);
            bytesToInt = IoUtils.bytesToInt(lengthBytes, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String ZipToString = searchMusic.ZipToString(data, 8, bytesToInt);
        if (ZipToString == null) {
            return null;
        }
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject(ZipToString);
            if (jSONObject.has("hitadword")) {
                String string = jSONObject.getString("hitadword");
                if (!TextUtils.isEmpty(string) && string.equals("1")) {
                    TingshuController.getInstance().showSearchAdTip();
                }
            }
        } catch (JSONException e) {
        }
        return jSONObject;
    }

    private void getSeach() {
        boolean localHit;
        if (this.pageIndex == 0) {
            // Marks each matching song that has a downloaded file as local and keeps it. The check
            // below reads localMusics straight away, so it relies on this message having run by
            // the time syncRun returns.
            ObserverManager.getInstance().syncRun(new VersionedMessage() {
                @Override
                public void call() {
                    for (Music music : (List<Music>) UserManager.getSearchMgr().searchLocal(SearchRunner.this.keyword)) {
                        if (music != null && ServiceMgr.getDownloadProxy().syncCheckHasLocalFile(music, DownloadProxy.Quality.Q_AUTO)) {
                            if (SearchRunner.this.localMusics == null) {
                                SearchRunner.this.localMusics = new ArrayList();
                            }
                            music.setLocal(true);
                            SearchRunner.this.localMusics.add(music);
                        }
                    }
                }
            });
            // This local notice is sent without a cancel check. Later pages skip the local step
            // and count it as a hit.
            if (this.localMusics == null || this.localMusics.isEmpty()) {
                SearchSendNotice.sendSyncNotice_SearchLocalFinished(this.keyword, SearchDefine.RequestStatus.FAILED);
                localHit = false;
            } else {
                SearchSendNotice.sendSyncNotice_SearchLocalFinished(this.keyword, SearchDefine.RequestStatus.SUCCESS, this.localMusics);
                localHit = true;
            }
        } else {
            localHit = true;
        }
        boolean isNetworkAvailable = NetworkStateUtil.isAvailable();
        SearchMusic searchMusic = new SearchMusic();
        byte[] data = null;
        if (!this.cancled) {
            boolean timedOut = false;
            long startTime = System.currentTimeMillis();
            // Two tries in all. The budget is measured from startTime across both tries, so a
            // first try that takes 9 seconds sets timedOut and prevents the second. A pass made
            // while offline fetches nothing but still uses up a try.
            int retries = 2;
            int[] resultCode = {0};
            long endTime = -1;
            // With no network at start nothing is fetched, so data and resultCode stay null and 0,
            // and the result below is FAILED with a false final flag.
            if (isNetworkAvailable) {
                while (data == null) {
                    int remaining = retries - 1;
                    if (retries == 0 || timedOut) {
                        break;
                    }
                    if (isDownload()) {
                        boolean lastTry = remaining == 0;
                        data = searchMusic.readFromNet(this.keyword, this.mode, this.pageIndex, resultCode, lastTry);
                        endTime = System.currentTimeMillis();
                        if (endTime - startTime > 8000) {
                            timedOut = true;
                        }
                    }
                    if (this.cancled) {
                        return;
                    }
                    retries = remaining;
                }
            }
            // report the request time for about one search in a hundred
            if (endTime != -1 && new Random().nextInt(100) == 13) {
                StatLogger.logEventWithLevel(LogEvent.SEARCH_TIME.name(), "WTIME:" + (endTime - startTime), 0);
            }
            boolean netHit;
            if (!this.cancled) {
                JSONObject jSONObject = byteToString(data, searchMusic);
                if (jSONObject == null) {
                    // A result code of 1 from readFromNet is reported with true as the final flag,
                    // the same value a timeout gives.
                    if (resultCode[0] == 1) {
                        SearchSendNotice.sendSyncNotice_SearchFinished(this.mode, this.keyword, SearchDefine.RequestStatus.FAILED, this.pageIndex == 0, true);
                    } else {
                        SearchSendNotice.sendSyncNotice_SearchFinished(this.mode, this.keyword, SearchDefine.RequestStatus.FAILED, this.pageIndex == 0, timedOut);
                    }
                    netHit = false;
                } else if (SearchDefine.SearchMode.ALL == this.mode) {
                    SearchSendNotice.sendSyncNotice_SearchFinished(this.mode, this.keyword, SearchDefine.RequestStatus.SUCCESS, this.pageIndex == 0, searchMusic.analysis(jSONObject), timedOut);
                    netHit = true;
                } else if (SearchDefine.SearchMode.ALBUM == this.mode) {
                    SearchSendNotice.sendSyncNotice_SearchFinished(this.mode, this.keyword, SearchDefine.RequestStatus.SUCCESS, searchMusic.parseAlbumList(jSONObject), this.pageIndex == 0, timedOut);
                    netHit = true;
                } else if (SearchDefine.SearchMode.ARTIST == this.mode) {
                    SearchSendNotice.sendSyncNotice_SearchFinished(this.mode, this.keyword, SearchDefine.RequestStatus.SUCCESS, searchMusic.parseArtistList(jSONObject), this.pageIndex == 0, timedOut);
                    netHit = true;
                } else {
                    if (SearchDefine.SearchMode.MV == this.mode) {
                        SearchSendNotice.sendSyncNotice_SearchFinished(this.mode, this.keyword, SearchDefine.RequestStatus.SUCCESS, searchMusic.parseMVList(jSONObject), this.pageIndex == 0, timedOut);
                    }
                    netHit = true;
                }
            } else {
                // A runner cancelled before decoding sends no result notice. This default is never
                // reported, because the summary below also requires the flag to be clear.
                netHit = true;
            }
            // Of the four modes, only ALL reaches the big-set step and the hit summary.
            if (!this.cancled && this.mode != SearchDefine.SearchMode.ALBUM && this.mode != SearchDefine.SearchMode.ARTIST && this.mode != SearchDefine.SearchMode.MV) {
                boolean bigSetHit;
                // Pages after the first skip the big set and count it as a hit.
                if (this.pageIndex == 0) {
                    ArrayList readBigSetFromNet = null;
                    if (isNetworkAvailable) {
                        if (this.cancled) {
                            return;
                        }
                        // Shares startTime and timedOut with the main fetch. If that fetch took
                        // 8.5 seconds, timedOut is already set, this loop breaks at once and a
                        // FAILED big-set notice follows; the same happens when there is no
                        // network.
                        int bigSetRetries = 2;
                        while (readBigSetFromNet == null) {
                            int bigSetRemaining = bigSetRetries - 1;
                            if (bigSetRetries == 0 || timedOut) {
                                break;
                            }
                            if (isDownload()) {
                                readBigSetFromNet = searchMusic.readBigSetFromNet(this.keyword);
                            }
                            if (System.currentTimeMillis() - startTime > 8000) {
                                timedOut = true;
                            }
                            if (this.cancled) {
                                return;
                            }
                            bigSetRetries = bigSetRemaining;
                        }
                    }
                    if (!this.cancled) {
                        if (readBigSetFromNet == null) {
                            bigSetHit = false;
                            SearchSendNotice.sendSyncNotice_SearchBigSetFinished(this.keyword, SearchDefine.RequestStatus.FAILED);
                        } else {
                            SearchSendNotice.sendSyncNotice_SearchBigSetFinished(this.keyword, SearchDefine.RequestStatus.SUCCESS, readBigSetFromNet);
                            bigSetHit = true;
                        }
                    } else {
                        bigSetHit = true;
                    }
                } else {
                    bigSetHit = true;
                }
                if (!this.cancled) {
                    // Each flag is false only for a stage that ran and failed; skipped stages
                    // count as hits.
                    SearchSendNotice.sendSyncNotice_SearchHit(this.keyword, localHit, netHit, bigSetHit);
                }
            }
        }
    }

    private boolean isDownload() {
        return NetworkStateUtil.isAvailable();
    }

    /**
     * A runner that is already cancelled does nothing. A null or empty keyword skips the search
     * and sends a single FAILED notice for the mode with a false final flag; every mode gets the
     * same call.
     */
    @Override
    public void run() {
        this.localMusics = null;
        if (this.cancled || !TextUtils.isEmpty(this.keyword)) {
            if (!this.cancled) {
                getSeach();
            }
        } else if (this.mode == SearchDefine.SearchMode.ARTIST) {
            SearchSendNotice.sendSyncNotice_SearchFinished(this.mode, this.keyword, SearchDefine.RequestStatus.FAILED, this.pageIndex == 0, false);
        } else if (this.mode == SearchDefine.SearchMode.ALBUM) {
            SearchSendNotice.sendSyncNotice_SearchFinished(this.mode, this.keyword, SearchDefine.RequestStatus.FAILED, this.pageIndex == 0, false);
        } else if (this.mode == SearchDefine.SearchMode.MV) {
            SearchSendNotice.sendSyncNotice_SearchFinished(this.mode, this.keyword, SearchDefine.RequestStatus.FAILED, this.pageIndex == 0, false);
        } else {
            SearchSendNotice.sendSyncNotice_SearchFinished(this.mode, this.keyword, SearchDefine.RequestStatus.FAILED, this.pageIndex == 0, false);
        }
    }
}
