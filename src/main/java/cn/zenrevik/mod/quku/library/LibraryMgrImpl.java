package cn.zenrevik.mod.quku.library;

import android.text.TextUtils;

import cn.zenrevik.base.bean.QukuResult;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.PushInfo;
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.mod.quku.QukuRequestProcess;
import cn.zenrevik.mod.quku.QukuThread;
import cn.zenrevik.mod.quku.parser.RootInfoParser;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.QukuObserver;

import org.json.JSONObject;

/**
 * Quku pages are XML (RootInfoParser), cached under "QUKU_CACHE" by URL for one hour. With no
 * network or Wi-Fi-only mode blocking, a cached page is shown (flagged IS_FORCED_LOAD_CACHE);
 * without one the page hears onNetUnavailableNoCache or onOnlyWifiNoCache.
 */
public class LibraryMgrImpl implements ILibraryMgr {

    private static final String CACHE_CATEGORY = "QUKU_CACHE";
    private static final int CACHE_SECONDS = 3600;

    private final LibRequest libRequest = new LibRequest();

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public QukuRequestProcess getLibraryData(QukuResult.QukuType type, long id, int start, int count, String sig,
                                             String digest, String uid, ValueHolder extras, boolean needCache) {
        String url = UrlManagerUtils2.getQukuUrl(type, id, start, count, sig, digest, uid);
        return request(type, String.valueOf(id), url, extras, needCache);
    }

    @Override
    public QukuRequestProcess getArtistData(QukuResult.QukuType type, String artistType, long id, int start, int count,
                                            String sig, String uid, ValueHolder extras, boolean needCache) {
        String url;
        if (ArtistInfo.ALBUM_KIND.equals(artistType)) {
            url = UrlManagerUtils2.getAlbumListUrl(id, sig, start, count);
        } else {
            url = UrlManagerUtils2.getMusicListUrl(artistType, id, start, count, sig);
        }
        return request(type, String.valueOf(id), url, extras, needCache);
    }

    @Override
    public QukuRequestProcess getAlbumData(QukuResult.QukuType type, long id, int start, int count, String sig,
                                           String uid, ValueHolder extras, boolean needCache) {
        String url = UrlManagerUtils2.getMusicListUrl(ArtistInfo.ALBUM_KIND, id, start, count, sig);
        return request(type, String.valueOf(id), url, extras, needCache);
    }

    @Override
    public LibRequest getLibRequest() {
        return libRequest;
    }

    private QukuRequestProcess request(final QukuResult.QukuType type, final String tag, final String url,
                                       ValueHolder holder, final boolean needCache) {
        final QukuRequestProcess process = new QukuRequestProcess();
        final ValueHolder extras = holder != null ? holder : new ValueHolder();
        final String cached = CacheManager.getInstance().read(CACHE_CATEGORY, url);
        final boolean fresh = !TextUtils.isEmpty(cached) && !CacheManager.getInstance().isOutOfTime(CACHE_CATEGORY, url);
        if (needCache && fresh) {
            deliver(process, type, tag, cached, extras);
            return process;
        }
        boolean noNet = !NetworkStateUtil.isAvailable();
        boolean wifiOnly = !noNet && NetworkStateUtil.isOnlyWifiConnect();
        if (noNet || wifiOnly) {
            if (!TextUtils.isEmpty(cached)) {
                extras.put(ValueHolder.IS_FORCED_LOAD_CACHE, true);
                deliver(process, type, tag, cached, extras);
            } else {
                notifyNoCache(process, type, tag, extras, wifiOnly);
            }
            return process;
        }
        TaskExecutor.execute(ThreadType.NET, new QukuThread(new HttpClient2(), url, new QukuThread.ResultHandler() {
            @Override
            public void onResult(String text) {
                if (text != null && parse(text) != null) {
                    CacheManager.getInstance().cache(CACHE_CATEGORY, CACHE_SECONDS, 1, url, text);
                    deliver(process, type, tag, text, extras);
                } else if (!TextUtils.isEmpty(cached)) {
                    extras.put(ValueHolder.IS_FORCED_LOAD_CACHE, true);
                    deliver(process, type, tag, cached, extras);
                } else {
                    deliver(process, type, tag, null, extras);
                }
            }
        }));
        return process;
    }

    static RootInfo parse(String text) {
        return new RootInfoParser().parse(text);
    }

    private static void deliver(final QukuRequestProcess process, final QukuResult.QukuType type, final String tag,
                                final String text, final ValueHolder extras) {
        final RootInfo rootInfo = text == null ? null : parse(text);
        if (rootInfo != null) {
            rootInfo.setExtras(extras);
        }
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_QUKU, new Message2<QukuObserver>() {
            @Override
            public void call() {
                if (process.isStopped()) {
                    return;
                }
                ob.IQukuMgrObserver_onDataLoad(rootInfo != null, tag, type, rootInfo, extras);
            }
        });
        process.setFinished();
    }

    private static void notifyNoCache(final QukuRequestProcess process, final QukuResult.QukuType type,
                                      final String tag, final ValueHolder extras, final boolean wifiOnly) {
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_QUKU, new Message2<QukuObserver>() {
            @Override
            public void call() {
                if (process.isStopped()) {
                    return;
                }
                if (wifiOnly) {
                    ob.IQukuMgrObserver_onOnlyWifiNoCache(tag, type, extras);
                } else {
                    ob.IQukuMgrObserver_onNetUnavailableNoCache(tag, type, extras);
                }
            }
        });
        process.setFinished();
    }

    /**
     * The push page reply is JSON {"title","content","img","url","type"}.
     */
    @Override
    public void getPushInfo() {
        TaskExecutor.execute(ThreadType.NET, new Runnable() {
            @Override
            public void run() {
                PushInfo info = null;
                HttpResponse2 response = new HttpClient2().get(UrlManagerUtils2.getPushUrl());
                if (response != null && response.isOk() && response.data != null) {
                    try {
                        JSONObject o = new JSONObject(new String(response.data, "utf-8"));
                        info = new PushInfo();
                        info.setTitle(o.optString("title"));
                        info.setContent(o.optString("content"));
                        info.setImageUrl(o.optString("img"));
                        info.setUrl(o.optString("url"));
                        info.setType(o.optString("type"));
                    } catch (Exception e) {
                        info = null;
                    }
                }
                final PushInfo result = info;
                ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_QUKU, new Message2<QukuObserver>() {
                    @Override
                    public void call() {
                        ob.IQukuMgrObserver_onPushInfoLoaded(result != null, result);
                    }
                });
            }
        });
    }
}
