/*
 * Plays sing items keyed by dt.wid rather than the music rid, and keeps both files in the song
 * cache directory. The temp file ends in .aac.dat. While the temp file is an unfinished cache
 * song, the save path is the matching .aac.song name; otherwise the temp path itself is used.
 */
package cn.zenrevik.service.remote.downloader.strategies;

import android.text.TextUtils;

import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.service.remote.downloader.DownloadTask;

public class KSingPlayMusicStrategy extends MusicStrategyBase
{

    @Override
    public String createSavePath(DownloadTask dt)
    {
        String path;
        // The save path must still be empty when this is called.
        KwDebug.classicAssert(TextUtils.isEmpty(dt.savePath));
        if (DownCacheMgr.isUnFinishedCacheSong(dt.tempPath)) {
            StringBuilder sb = new StringBuilder();
            sb.append(SONG_CACHE_PATH).append("sing").append(".").append(dt.wid).append(".aac.")
                    .append("song");
            path = sb.toString();
        }
        else {
            path = dt.tempPath;
        }
        return path;
    }

    @Override
    public String createTempPath(DownloadTask dt)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(SONG_CACHE_PATH).append("sing").append(".").append(dt.wid).append(".aac.")
        .append("dat");
        return sb.toString();
    }

    @Override
    public boolean onSuccess(DownloadTask dt)
    {
        return super.onSuccess(dt);
    }

}
