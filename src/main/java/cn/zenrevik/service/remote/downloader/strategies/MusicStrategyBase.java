/*
 * Provides the shared song download behaviour: temp and save paths in the song cache directory, a
 * conversion URL, and a move from the temp file to the save path on success. makeUrl picks the
 * requested bitrate and formats from the download type, the quality and the song's resource list.
 * Subclasses reuse the path builders and notifySystemDatabase, which registers a saved file with
 * the Android media store. Static fields shared by every instance limit how often a missing rid is
 * reported.
 */
package cn.zenrevik.service.remote.downloader.strategies;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.player.App;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.remote.downloader.BitrateInfo;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.service.remote.downloader.DownloadTask;

import java.util.Locale;

public class MusicStrategyBase implements IStrategy
{
    private static final String TAG = "MusicStrategyBase";
    protected static final String SONG_CACHE_PATH = PathUtils.getDir(7);

    private static int zeroLogCount = 0;
    private static final int ZERO_LOG_MAX = 10;
    private static String priMusicName = "";

    public static String createTempPath_s(long rid, int bitrate, String sig, String format)
    {
        // For rid 123, bitrate 320, sig s and format aac, this gives the cache directory followed
        // by 123.320.s.aac.dat.
        return String.format(Locale.CHINA, "%s%d.%d.%s.%s.%s", SONG_CACHE_PATH, rid, bitrate, sig, format, "dat");
    }

    // 转换Down模块的Quality到music的音质
    private static final MusicQuality[] down2musicQuality =
        { null, MusicQuality.FLUENT, MusicQuality.HIGHQUALITY,
            MusicQuality.PERFECT, MusicQuality.LOSSLESS };

    /**
     * The table is indexed by enum ordinal, so ordinals 1 to 4 map to FLUENT through LOSSLESS and
     * ordinal 0 maps to null. Quality's constants must keep this order.
     */
    private MusicQuality downQuality2MusicQuality(Quality down)
    {
        return down2musicQuality[down.ordinal()];
    }

    @Override
    public String createSavePath(DownloadTask dt)
    {
        // The save path must be empty. While the temp file is an unfinished cache song, the save
        // path becomes the matching .song name, such as 123.320.aac.song; otherwise the temp path
        // is reused.
        KwDebug.classicAssert(TextUtils.isEmpty(dt.savePath));
        String path = dt.tempPath;
        if (DownCacheMgr.isUnFinishedCacheSong(dt.tempPath)) {
            path = String.format(Locale.CHINA, "%s%d.%d.%s.%s", SONG_CACHE_PATH, dt.music.rid, dt.bitrate, dt.format, "song");
        }
        return path;
    }

    @Override
    public String createTempPath(DownloadTask dt)
    {
        KwDebug.classicAssert(dt.bitrate > 0);
        // The bitrate must be positive and dt.antiResult non-null, because its sig becomes part of
        // the file name.
        return createTempPath_s(dt.music.rid, dt.bitrate, dt.antiResult.sig, dt.format);
    }

    @Override
    public String makeUrl(DownloadTask dt, String syncKey)
    {
        String bitrateFmt = null;
        // rid无效时上报统计，同一首歌只报一次，最多上报ZERO_LOG_MAX次
        if (dt.music != null && dt.music.rid < 1) {
            if (zeroLogCount < ZERO_LOG_MAX) {
                // A report is sent only when the name differs from the last one reported, so
                // repeated calls for one song count once toward the limit of ten.
                if (priMusicName != null && !priMusicName.equals(dt.music.name)) {
                    priMusicName = dt.music.name;

                    StatLogger.logEventWithLevel("DOWNMUSIC_RID_ZERO", dt.music.name + ":"
                            + dt.music.album + ":" + dt.music.artist + ":"
                            + dt.music.tag, 903);
                    ++zeroLogCount;
                }
            }
        }
        // With a sync key, bitrateFmt stays null and only the key goes into the URL.
        if (TextUtils.isEmpty(syncKey)) {
            if (dt.type == DownType.SONG || dt.type == DownType.WIFIDOWN
                    || dt.type == DownType.OFFLINE) {
                // For song, wifi and offline downloads at a fixed quality, the resource list is
                // tried first; a resource with bitrate 320 and suffix MP3 gives 320kmp3.
                if (dt.quality != Quality.Q_AUTO) {
                    // 优先使用歌曲资源列表中对应音质的码率和格式
                    NetResource res = dt.music.getResource(downQuality2MusicQuality(dt.quality));
                    if (res != null) {
                        if (res.bitrate > 0) {
                            bitrateFmt = res.bitrate + "k" + res.suffix;
                            bitrateFmt = bitrateFmt.toLowerCase();
                        }
                    }
                }
                // BitrateInfo is the fallback for Q_AUTO, for a missing resource, or for a bitrate
                // that is not positive.
                if (bitrateFmt == null) {
                    bitrateFmt = BitrateInfo.getBitrateString(dt.quality, dt.type);
                }
            }
            else {
                bitrateFmt = BitrateInfo.getBitrateString(dt.quality, dt.type);
            }
            if (TextUtils.isEmpty(bitrateFmt)) {
                KwDebug.classicAssert(false);
            }
        }
        // Song, wifi and offline downloads also accept flac; the rid is narrowed to int for the
        // URL.
        return UrlManagerUtils2.getConvertUrl((int) dt.music.rid,
                dt.type == DownType.SONG || dt.type == DownType.WIFIDOWN || dt.type == DownType.OFFLINE ? "aac|mp3|flac" : "aac|mp3", bitrateFmt,
                syncKey);
    }

    @Override
    public boolean onSuccess(DownloadTask dt)
    {
        return DownCacheMgr.moveTempFile2SavePath(dt.tempPath, dt.savePath, dt.music);
    }

    /**
     * 通知系统数据库
     */
    protected final void notifySystemDatabase(DownloadTask task)
    {
        // Nothing is inserted when the media store already has a row whose _data equals the save
        // path. A failing query is ignored, and insertion goes ahead.
        try {
            // 插入之前先查询，已存在则不再插入
            Cursor existcursor = App.getInstance()
                    .getContentResolver()
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    new String[] { "_data" }, "_data= ?", new String[] { task.savePath }, null);
            if ((existcursor != null) && (existcursor.moveToNext())) {
                existcursor.close();
                existcursor = null;
                return;
            }
            else if (existcursor != null) {
                existcursor.close();
                existcursor = null;
            }
        }
        catch (Exception e) {
        }
        ContentValues cv = new ContentValues();
        cv.put("title", task.music.name);
        cv.put("is_music", "1");
        cv.put("album", task.music.album);
        cv.put("artist", task.music.artist);
        cv.put("mime_type", task.format);
        cv.put("_data", task.savePath);
        Uri uri;
        try {
            uri = App.getInstance()
                    .getContentResolver()
                    .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv);
            App.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
        catch (Exception e) {
            // This path runs when the insert or the scan broadcast throws; a media-mounted
            // broadcast for the directory from PathUtils.getDir(103) is tried, and only its
            // failure gets logged.
            uri = Uri.parse(PathUtils.getDir(103));
            try {
                App.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
            }
            catch (Exception ex) {
                AppLogger.logError("MusicStrategyBase", e);
            }
        }
    }

}
