package cn.zenrevik.mod.lyrics;

import android.graphics.Bitmap;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.LyricObserver;

/**
 * Announces the results of the picture fetches to the LyricObserver observers, and logs how the
 * fetches went (a prepare log returns the handle the later logs name).
 */
final class LyricsSendNotice {
    private static final String TAG = "LyricsSendNotice";

    private LyricsSendNotice() {
    }

    static void sendSyncNotice_BackgroundPicFinished(Music song, final LyricsDefine.DownloadStatus status, final boolean isManually) {
        final Bitmap bmp = status == LyricsDefine.DownloadStatus.SUCCESS ? LoadLyricBKPicThread.getInstance().getCurrentPic() : null;
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_LYRICS, new Message2<LyricObserver>() {
            @Override
            public void call() {
                ob.ILyricObserver_BackgroundPic(status, bmp, isManually);
            }
        });
    }

    /** Starts the log of one picture fetch; returns its handle (never 0). */
    static long SendPic_PrepareLog(LyricsDefine.ImageType type) {
        long logId = System.nanoTime();
        if (logId == 0) {
            logId = 1;
        }
        AppLogger.logDebugToFile(TAG, "prepare " + type.getString() + " " + logId);
        return logId;
    }

    static void SendPic_SendLog(LyricsDefine.ImageType type, long logId) {
        AppLogger.logDebugToFile(TAG, "done " + type.getString() + " " + logId);
    }

    static void SendPic_ErrorLog(LyricsDefine.ImageType type, long logId, HttpResponse2 response, Music song) {
        AppLogger.logDebugToFile(TAG, "error " + type.getString() + " " + logId + " "
                + (response == null ? "" : response.code + " " + response.errorDescribe)
                + (song == null ? "" : " " + song.name));
    }
}
