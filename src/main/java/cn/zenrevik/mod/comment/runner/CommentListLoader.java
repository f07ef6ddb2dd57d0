/*
 * Runnable that gets one page of comments, preferring a cached copy, then decrypts and parses it
 * and reports the outcome to a CommentResultListener. run goes through the cache lookup, network
 * checks, download, SingUtils decryption, CommentParser parsing and a cache write, in that order.
 * Every exit path posts exactly one success or failure notice through ObserverManager.asyncRun.
 * The notices read isCancel and mListener only when they run, so a notice still queued when cancel
 * is called delivers nothing. type picks the listener pair: 2 for the full list, 1 for
 * recommended; any other value delivers nothing.
 */
package cn.zenrevik.mod.comment.runner;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.mod.comment.json.CommentParser;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.comment.CommentResultListener;

public class CommentListLoader implements Runnable {

    /**
     * 资源类型
     */
    final int type;
    /**
     * 唯一识别号
     */
    final String digest;
    /**
     * 单曲资源ID
     */
    final long sid;
    /**
     * 结果回调
     */
    CommentResultListener mListener;
    boolean isCancel = false;
    private String requestUrl = null;
    private static final String CACHE_COMMENT_CATEGORY = "COMMENT_CACHE";
    /**
     * Passed to CacheManager.cache as the lifetime of a stored page.
     */
    private static final int CACHE_MINS = 5;
    /**
     * 是否强制(指忽略)缓存
     */
    private final boolean needForce;

    /**
     * The URL is built once here; userId, id, start and offset only shape the URL and are not
     * kept.
     */
    public CommentListLoader(int type, String userId, long id, String digest, long sid, int start, int offset,
                             boolean needForce, CommentResultListener listener) {
        this.type = type;
        this.digest = digest;
        this.sid = sid;
        this.mListener = listener;
        this.needForce = needForce;
        if (1 == type) {
            requestUrl = UrlManagerUtils2.getCommentListUrl(type, userId, id, digest, sid, start, offset);
        } else {
            requestUrl = UrlManagerUtils2.getCommentListUrl(type, userId, id, digest, sid, start, offset);
        }
    }

    /**
     * Returns cached bytes when the cache is still fresh, or when the network cannot be used even
     * if the entry has expired. For example, an expired entry with no network is still read, while
     * an expired entry with a usable network returns null so run fetches anew. The result is also
     * null when nothing is cached.
     */
    private byte[] getJsonByCache(String url) {
        byte[] jsonData = null;
        if (!TextUtils.isEmpty(url)) {
            boolean isCacheExpired = CacheManager.getInstance().isOutOfTime(CACHE_COMMENT_CATEGORY, url);
            // Treats the isOnlyWifiConnect state as unusable, matching run, which rejects that
            // state with code 101.
            boolean isNetworkAvailable = NetworkStateUtil.isAvailable() && !NetworkStateUtil.isOnlyWifiConnect();
            // 缓存未过期或者当前无法联网时才使用缓存
            if (!(isNetworkAvailable && isCacheExpired)) {
                jsonData = CacheManager.getInstance().readBytes(CACHE_COMMENT_CATEGORY, url);
            }
        }
        return jsonData;
    }

    /**
     * Unknown codes give an empty message.
     */
    private String getMessageByCode(int errorCode) {
        String msgString = "";
        switch (errorCode) {
            case 101:
                msgString = "当前非WIFI网络";
                break;
            case 102:
                msgString = "数据解析错误";
                break;
            case 103:
                msgString = "当前没有可用网络";
                break;
            case 104:
                msgString = "服务端错误";
                break;
            case 105:
                msgString = "服务端未返回数据";
                break;
            default:
                break;
        }
        return msgString;
    }

    private void sendFaildSyncNoticeToUI(final int errorCode) {
        final String msg = getMessageByCode(errorCode);
        ObserverManager.getInstance().asyncRun(new VersionedMessage() {
            @Override
            public void call() {
                // Checked when the queued message runs, not when it is posted, so a cancel made in
                // between still suppresses the callback.
                if (CommentListLoader.this.isCancel) {
                    return;
                }
                if (CommentListLoader.this.mListener != null) {
                    if (CommentListLoader.this.type == 2) {
                        CommentListLoader.this.mListener.onAllFail(CommentListLoader.this.digest, CommentListLoader.this.sid, errorCode, msg);
                    } else if (CommentListLoader.this.type == 1) {
                        CommentListLoader.this.mListener.onRecommendFail(CommentListLoader.this.digest, CommentListLoader.this.sid, errorCode, msg);
                    }
                }
            }
        });
    }

    private void sendSuccessSyncNoticeToUI(final CommentRoot root) {
        // A null root means parsing failed, so it is reported as error 102.
        if (root == null) {
            sendFaildSyncNoticeToUI(102);
            return;
        }
        ObserverManager.getInstance().asyncRun(new VersionedMessage() {
            @Override
            public void call() {
                if (CommentListLoader.this.isCancel) {
                    return;
                }
                if (CommentListLoader.this.mListener != null) {
                    if (CommentListLoader.this.type == 2) {
                        CommentListLoader.this.mListener.onAllSuccess(CommentListLoader.this.digest, CommentListLoader.this.sid, root);
                    } else if (CommentListLoader.this.type == 1) {
                        CommentListLoader.this.mListener.onRecommendSuccess(CommentListLoader.this.digest, CommentListLoader.this.sid, root);
                    }
                }
            }
        });

    }

    public void cancel() {
        // Asserts the main thread, which cancel is required to be called on.
        KwDebug.mustMainThread();
        this.isCancel = true;
        // Dropping the listener reference also releases the caller even if a message is still
        // queued.
        this.mListener = null;
    }

    public String getDigestId() {
        return digest;
    }

    public long getId() {
        return sid;
    }

    @Override
    public void run() {
        AppLogger.logDebugToFile("CommentParser", requestUrl);
        byte[] receivedData = null;
        // A forced load skips reading the cache but still writes the fresh result to it below.
        if (!needForce) {
            receivedData = getJsonByCache(requestUrl);
        }
        boolean needCache = false;
        if (receivedData == null) {

            if (!NetworkStateUtil.isAvailable()) {
                sendFaildSyncNoticeToUI(103);
                return;
            } else if (NetworkStateUtil.isOnlyWifiConnect()) {
                sendFaildSyncNoticeToUI(101);
                return;
            }
            // Marks that these bytes came from the network, so only they get written to the cache.
            needCache = true;
            HttpClient2 httpClient = new HttpClient2();
            receivedData = httpClient.fetchBytes(requestUrl);
            // A body shorter than 2 bytes counts as no data and ends as error 104.
            if (receivedData != null && receivedData.length < 2) {
                receivedData = null;
            }
        }

        if (receivedData != null) {
            // Decoded with the platform default charset before decryption.
            String receivedString = new String(receivedData);
            String decodedString = null;
            try {
                decodedString = SingUtils.decryptWithDefaultKey(receivedString);
            } catch (Exception e) {
                decodedString = null;
            }

            if (decodedString == null) {
                sendFaildSyncNoticeToUI(102);
                return;
            }
            CommentRoot root = CommentParser.parserListJson(decodedString, digest, String.valueOf(sid));
            // The raw, still-encrypted bytes are stored, and only after they parse into a root.
            // Pages read from the cache are not rewritten, so their age is not renewed.
            if (root != null && needCache && !TextUtils.isEmpty(requestUrl)) {
                CacheManager.getInstance().cache(CACHE_COMMENT_CATEGORY, 60, CACHE_MINS, requestUrl, receivedData);
            }
            sendSuccessSyncNoticeToUI(root);
        } else {
            sendFaildSyncNoticeToUI(104);
            return;
        }
    }
}
