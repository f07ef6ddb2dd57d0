/*
 * Downloads a song's accompaniment, original track and lyrics, and reports status and progress to
 * a UI Handler as negative message codes. The constructor starts a DownloadChecker thread, which
 * sees what is missing and calls download(type). download looks up each track's URL and size,
 * checks free space, fetches lyrics, then streams into a temp file, resuming from that file's
 * current length. When HttpClient2 reports completion, the temp file is moved to its final name;
 * if both tracks were requested, the original is downloaded after the accompaniment. A non-null
 * accompanyResult or originalResult marks that track as still pending. Failures re-run the checker
 * at most twice.
 */
package cn.zenrevik.sing.ui.media;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.observer.MessageThread;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.sing.bean.ASLResult;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.feature.FeatureLogger;
import cn.zenrevik.sing.remote.query.fetch.LyricFetcher;
import cn.zenrevik.sing.lyric.LyricSearcher;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.TextFormat;
import cn.zenrevik.sing.utils.lyric.Lyric;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SongDownloader implements HttpListener {
    /**
     * UI handler that receives the status codes. Most reports are skipped when it is null.
     */
    private Handler handler;
    /**
     * Handler of a separate MessageThread, given to each HttpClient2 as its notify handler.
     */
    private Handler workHandler;
    KSingAccompany accompany;
    /**
     * Bytes expected this session: the track sizes plus the share prepareFile adds for lyrics. It
     * is the denominator of every percentage.
     */
    private long totalSize = 0;
    /**
     * Bytes counted so far. download sets it from existing temp-file lengths, and formatProgress
     * adds each increment.
     */
    private long downloadedSize = 0;
    /**
     * Lookup results for each track. IHttpNotifyFinish uses whether accompanyResult is still set
     * to tell which file just completed.
     */
    private ASLResult accompanyResult;
    private ASLResult originalResult;
    private HttpClient2 downloader;
    AudioFiles storage = new AudioFiles();
    /**
     * Failed attempts so far. It is never reset here, and it also suppresses the -4 start message
     * on retries.
     */
    private int retryCount;

    public SongDownloader(KSingAccompany accompany, Handler handler) {
        this.accompany = accompany;
        this.handler = handler;
        MessageThread thread = new MessageThread();
        this.workHandler = thread.getHandler();
        startCheckThread();
    }

    /**
     * Returns the lookup for a rid: searchLyricMp3 for the accompaniment, searchLyric for the
     * original. A null first result gets one more try. Returns null for a null sn or when both
     * tries fail.
     */
    private ASLResult queryAslResult(String sn, boolean isAccompany) {
        ASLResult result = null;
        if (sn != null) {
            String str = "";
            LyricSearcher searcher = new LyricSearcher();
            if (isAccompany) {
                str = "acc";
                result = searcher.searchLyricMp3(sn);
                if (result == null) {
                    result = searcher.searchLyricMp3(sn);
                }
            } else {
                str = "ori";
                result = searcher.searchLyric(sn);
                if (result == null) {
                    result = searcher.searchLyric(sn);
                }
            }
            Map<String, String> map = new HashMap();
            if (result != null) {
                map.put("type", str);
                map.put("res", "1");
            } else {
                map.put("type", str);
                map.put("res", "0");
                result = null;
            }
        }
        return result;
    }

    /**
     * Adds received bytes to downloadedSize and returns the whole percentage of totalSize as text.
     * For example, 300 received with 0 before and a total of 1000 gives "30%". Negative input
     * counts as zero. Because state changes, each call must carry only new bytes.
     */
    private String formatProgress(int received) {
        if (received < 0) {
            received = 0;
        }
        downloadedSize += received;
        int progress = (int) (((float) downloadedSize / (float) this.totalSize) * 100.0f);
        return progress + "%";
    }

    /**
     * Starts an asynchronous download of url into saveFile from byte offset, so a partial temp
     * file is continued rather than restarted. The client is kept for cancel, and this object
     * receives its callbacks.
     */
    private void startDownload(File saveFile, int offset, String url) {
        this.downloader = new HttpClient2();
        this.downloader.setNotifyHandler(this.workHandler);
        this.downloader.asyncDownload(url, offset, saveFile.getAbsolutePath(), this);
    }

    /**
     * Compares free storage with the bytes still needed; on a shortfall it sends -6 and returns
     * false.
     */
    private boolean hasEnoughSpace(long needed) {
        if (FileUtils.getAvailableSize() < needed) {
            if (this.handler != null) {
                this.handler.sendEmptyMessage(-6);
            }
            return false;
        }
        return true;
    }

    /**
     * Makes sure the lyrics file exists before any audio starts, fetching it when absent. Returns
     * false only when the fetch yields no lyric.
     */
    private boolean prepareFile(String rid, int type) {
        File lyricFile = this.storage.findLyricsFile(rid);
        if (lyricFile == null || !lyricFile.exists()) {
            LyricFetcher fetcher = new LyricFetcher();
            int timeout = 0;
            int progressIncrement = 0;
            Lyric lyric = null;
            try {
                // Lyrics get a share of progress equal to 5% of totalSize, or 100 when totalSize
                // is 0, and that share is added to totalSize. A third is reported before the fetch
                // and the rest after. For example, a total of 2,000,000 gives 100,000, reported as
                // 33,333 then 66,667.
                timeout = (int) (((float) this.totalSize) * 0.05f);
                if (this.totalSize == 0) {
                    timeout = 100;
                }
                this.totalSize += timeout;
                progressIncrement = (timeout * 1) / 3;
                if (this.handler != null) {
                    Message message = this.handler.obtainMessage();
                    message.arg1 = progressIncrement;
                    message.obj = formatProgress(progressIncrement);
                    message.what = -3;
                    this.handler.sendMessage(message);
                }
                lyric = fetcher.fetch(rid);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                lyric = null;
                System.gc();
            }
            if (lyric == null) {
                // A missing lyric takes the same path as a failed download, which may re-run the
                // checker, and stops the caller from starting audio.
                IHttpNotifyFailed(null, null);
                return false;
            } else if (this.handler == null) {
                return true;
            } else {
                int finalIncrement = timeout - progressIncrement;
                Message message1 = this.handler.obtainMessage();
                message1.arg1 = finalIncrement;
                message1.obj = formatProgress(finalIncrement);
                message1.what = -3;
                this.handler.sendMessage(message1);
                return true;
            }
        }
        return true;
    }

    // type: 0 = accompaniment and original, 1 = accompaniment only, 2 = original only, 3 = lyrics only
    final void download(int type) {
        // Does nothing when accompany is null. A missing network sends -5 before any lookup.
        if (!isAccompanyNull()) {
        	if (!NetworkStateUtil.isAvailable()) {
                if (this.handler != null) {
                    this.handler.sendEmptyMessage(-5);
                }
                return;
            }
        	int downloadedLength = 0;
        	// Reset on each call so counts restart from the temp files' current lengths.
        	this.downloadedSize = 0;
            String rid = String.valueOf(this.accompany.getRid());
            File accompanyFile = this.storage.accompanimentTempFile(rid);
            File originalFile = this.storage.musicTempFile(rid);
            // The -4 message and the feature log happen only on the first attempt, not on retries.
            if (this.handler != null && this.retryCount == 0) {
                this.handler.sendEmptyMessage(-4);
                FeatureLogger.logFeature(LogEvent.K_DOWNLOAD.toString(), (String)null, this.accompany);
            }
            // Both tracks: the accompaniment downloads first. originalResult stays set, so
            // IHttpNotifyFinish then starts the original.
            if (type == 0) {
                if (this.accompanyResult == null) {
                    this.accompanyResult = queryAslResult(rid, true);
                }
                if (this.originalResult == null) {
                    this.originalResult = queryAslResult(rid, false);
                }
                if (this.accompanyResult == null || this.originalResult == null) {
                    this.handler.sendEmptyMessage(-1);
                } else {
                    // Sizes from the lookup are decimal strings parsed as long. The resume offset
                    // comes only from the accompaniment temp file, while downloadedSize counts
                    // both temp files for the space check.
                    this.totalSize = Long.parseLong(this.accompanyResult.filesize);
                    if (accompanyFile.exists()) {
                        this.downloadedSize = accompanyFile.length();
                        downloadedLength = (int) accompanyFile.length();
                    }
                    if (this.originalResult != null) {
                        this.totalSize += Long.parseLong(this.originalResult.filesize);
                        if (originalFile.exists()) {
                            this.downloadedSize += originalFile.length();
                        }
                    }
                    // Runs in order: the space check first, then the lyrics, and audio only if
                    // both pass. prepareFile also enlarges totalSize by the lyrics share.
                    if (hasEnoughSpace(this.totalSize - this.downloadedSize) && prepareFile(rid, type)) {
                        String url = TextFormat.stripPathPrefix(this.accompanyResult.url);
                        this.accompany.setArtistId(Long.parseLong(this.accompanyResult.artistid));
                        // The music size is only filled in when it is not already positive.
                        if (this.accompany.getMusicSize() <= 0) {
                            this.accompany.setMusicSize(this.totalSize);
                        }
                        startDownload(accompanyFile, downloadedLength, url);
                    }
                }
            } else if (type == 1) {
                // Clearing originalResult makes the finish callback stop after the accompaniment.
                this.originalResult = null;
                if (this.accompanyResult == null) {
                    this.accompanyResult = queryAslResult(rid, true);
                }
                if (this.accompanyResult == null) {
                    this.handler.sendEmptyMessage(-1);
                    return;
                }
                this.totalSize = Long.parseLong(this.accompanyResult.filesize);
                if (accompanyFile.exists()) {
                    this.downloadedSize = accompanyFile.length();
                    downloadedLength = (int) accompanyFile.length();
                }
                if (hasEnoughSpace(this.totalSize - this.downloadedSize) && prepareFile(rid, type)) {
                    String url = TextFormat.stripPathPrefix(this.accompanyResult.url);
                    this.accompany.setArtistId(Long.parseLong(this.accompanyResult.artistid));
                    startDownload(accompanyFile, downloadedLength, url);
                }
            } else if (type == 2) {
                // Clearing accompanyResult sends the finish callback straight to the
                // original-track branch.
                this.accompanyResult = null;
                if (this.originalResult == null) {
                    this.originalResult = queryAslResult(rid, false);
                }
                if (this.originalResult == null) {
                    this.handler.sendEmptyMessage(-1);
                    return;
                }
                this.totalSize = Long.parseLong(this.originalResult.filesize);
                if (originalFile.exists()) {
                    this.downloadedSize = originalFile.length();
                    downloadedLength = (int) originalFile.length();
                }
                if (hasEnoughSpace(this.totalSize - this.downloadedSize) && prepareFile(rid, type)) {
                    String url = TextFormat.stripPathPrefix(this.originalResult.url);
                    startDownload(originalFile, downloadedLength, url);
                }
            } else {
                // Lyrics only: -2 follows one second after a successful fetch. Other type values
                // do nothing.
                if (type == 3 && prepareFile(rid, type) && this.handler != null) {
                    this.handler.sendEmptyMessageDelayed(-2, 1000);
                }
            }
        }
    }

    private boolean isAccompanyNull() {
        return this.accompany == null;
    }

    /**
     * Each call starts a fresh checker thread, which looks at the disk again and calls download.
     */
    private void startCheckThread() {
        new DownloadChecker(this).start();
    }

    @Override
    public void IHttpNotifyStart(HttpClient2 downloader, int size,
			HttpResponse2 resp) {
	}

	@Override
	public void IHttpNotifyProgress(HttpClient2 downloader,
			int total, int given, byte[] data, int offset) {
		// Sends -3 with arg1 set to the offset argument and obj set to the running percentage text
		// built from it.
		if (this.handler != null) {
			Message message = this.handler.obtainMessage();
            message.arg1 = offset;
            message.obj = formatProgress(offset);
            message.what = -3;
            this.handler.sendMessage(message);
		}
	}

	@Override
	public void IHttpNotifyFinish(HttpClient2 downloader,
			HttpResponse2 resp) {
		// accompanyResult still being set means the accompaniment is what just completed.
		if (this.accompanyResult != null) {
            String rid = String.valueOf(this.accompany.getRid());
            File accompanyFile = this.storage.accompanimentFile(rid);
            // Moves the finished temp file to the final name DownloadChecker looks for, so the
            // track is not fetched again.
            FileUtils.moveFile(this.storage.accompanimentTempFile(rid).getAbsolutePath(), accompanyFile.getAbsolutePath(), true);
            this.accompanyResult = null;
            if (this.accompany != null) {
                // Sends a sing-count request with no listener; its reply is not read.
                String countUrl = KSingUrls.buildSingCountUrl(this.accompany.getRid(), this.accompany.getArtistId());
                if (!TextUtils.isEmpty(countUrl)) {
                	HttpClient2 mClient = new HttpClient2();
                    mClient.asyncGet(countUrl, (HttpListener) null);
                }
            }
            File originalFile = this.storage.musicFile(rid);
            // Ends with -2 when the original is already on disk or was not requested. Otherwise
            // the original starts next, resuming from its temp file's length.
            if (originalFile.exists() || this.originalResult == null) {
                if (this.handler != null) {
                    this.handler.sendEmptyMessage(-2);
                }
                return;
            }
            String url = TextFormat.stripPathPrefix(this.originalResult.url);
            File fileOrig = this.storage.musicTempFile(rid);
            startDownload(fileOrig, fileOrig.exists() ? (int) fileOrig.length() : 0, url);
            return;
        }
        // Otherwise the original track completed.
        String rid = String.valueOf(this.accompany.getRid());
        File originalFile = this.storage.musicFile(rid);
        FileUtils.moveFile(this.storage.musicTempFile(rid).getAbsolutePath(), originalFile.getAbsolutePath(), true);
        this.originalResult = null;
        if (this.handler != null) {
            this.handler.sendEmptyMessage(-2);
        }
	}

	@Override
	public void IHttpNotifyFailed(HttpClient2 downloader,
			HttpResponse2 resp) {
		// Nothing more happens when space is short, beyond the -6 from hasEnoughSpace.
		if (hasEnoughSpace(this.totalSize - this.downloadedSize)) {
            // Retries happen while retryCount is 0 or 1. After that, -1 is sent and
            // accompanyResult is cleared.
            if (this.retryCount >= 2) {
                FeatureLogger.logRequest(LogEvent.K_DOWNLOAD.toString(), this.accompany);
                if (this.accompanyResult != null) {
                    if (this.handler != null) {
                        this.handler.sendEmptyMessage(-1);
                    }
                    this.accompanyResult = null;
                } else if (this.handler != null) {
                    this.handler.sendEmptyMessage(-1);
                }
            } else {
                this.retryCount++;
                AppLogger.logWarn("ksingdownload", "ksingdownload,retryTimes=" + this.retryCount);
                startCheckThread();
            }
        }
	}

	/**
	 * Stops only the current HTTP download, if one was started. The checker thread and the lyric
	 * fetch are untouched.
	 */
	public void cancel() {
		if (downloader  != null) {
			downloader.cancel();
		}
	}
}
