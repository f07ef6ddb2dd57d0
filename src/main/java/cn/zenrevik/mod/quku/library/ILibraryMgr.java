package cn.zenrevik.mod.quku.library;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.base.bean.QukuResult;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.mod.quku.QukuRequestProcess;

/**
 * The quku (library) data manager: loads a library page, an artist's songs, albums or MVs, or an
 * album's songs, and reports to QukuObserver with the page's ValueHolder as extras.
 */
public interface ILibraryMgr extends Lifecycle {

    QukuRequestProcess getLibraryData(QukuResult.QukuType type, long id, int start, int count, String sig,
                                      String digest, String uid, ValueHolder extras, boolean needCache);

    QukuRequestProcess getArtistData(QukuResult.QukuType type, String artistType, long id, int start, int count,
                                     String sig, String uid, ValueHolder extras, boolean needCache);

    QukuRequestProcess getAlbumData(QukuResult.QukuType type, long id, int start, int count, String sig,
                                    String uid, ValueHolder extras, boolean needCache);

    LibRequest getLibRequest();

    /** Loads the push page's picture and text; the answer goes to IQukuMgrObserver_onPushInfoLoaded. */
    void getPushInfo();
}
