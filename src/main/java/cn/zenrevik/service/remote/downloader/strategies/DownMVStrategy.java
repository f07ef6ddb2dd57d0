/*
 * Downloads music videos. The temp file and the saved file share one name built from the rid and a
 * quality tag, and differ only in directory: PathUtils.getDir(7) for the temp file and
 * PathUtils.getDir(26) for the saved one. makeUrl chooses the plain audition URL or the signed
 * one, depending on whether a sync key is given. onSuccess moves the temp file into place unless
 * the two paths are already equal.
 */
package cn.zenrevik.service.remote.downloader.strategies;

import android.text.TextUtils;

import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.service.remote.downloader.DownloadTask;

public class DownMVStrategy extends MusicStrategyBase
{
    private String buildMvFileName(DownloadTask dt)
    {
        // For rid 42 the name is 42_MP4.mp4 at Q_MV_HIGH and 42_MP4L.mp4 at Q_MV_LOW.
        return dt.music.rid + "_" + mvQualityToStr(dt.quality) + ".mp4";
    }

    private String mvQualityToStr(DownloadProxy.Quality quality)
    {
        if (quality == DownloadProxy.Quality.Q_MV_HIGH)
            return "MP4";
        else if (quality == DownloadProxy.Quality.Q_MV_LOW)
            return "MP4L";
        return null;
    }

    /**
     * 创建数据库记录对应的MV保存路径
     * 
     * @param dt
     * @return
     */
    @Override
    public String createSavePath(DownloadTask dt)
    {
        return PathUtils.getDir(26) + buildMvFileName(dt);
    }

    /**
     * 创建一个临时文件的路径，一般对应下载的临时文件保存路径
     * 
     * @param dt
     * @return
     */
    @Override
    public String createTempPath(DownloadTask dt)
    {
        return PathUtils.getDir(7) + buildMvFileName(dt);
    }

    /**
     * 创建下载该url
     * 
     * @param dt 下载任务
     * @param syncKey 为空时使用默认地址
     * @return
     */
    @Override
    public String makeUrl(DownloadTask dt, String syncKey)
    {
        long rid = dt.music.rid;
        String quality = mvQualityToStr(dt.quality);
        // An empty or null syncKey selects the unsigned URL; otherwise the key is passed on to
        // build the signed one.
        return TextUtils.isEmpty(syncKey) ? UrlManagerUtils2.getMvAuditionUrl(rid, quality) : UrlManagerUtils2.getMvAuditionUrlWithSig(rid,
                quality, syncKey);
    }

    /**
     * 下载完成后的处理
     * 
     * @param dt
     * @return
     */
    @Override
    public boolean onSuccess(DownloadTask dt)
    {
        // Equal paths mean the download already sits at its final place, so success is reported
        // without touching the file.
        return dt.tempPath.equals(dt.savePath) ? true : DownCacheMgr.moveTempFile2SavePath(dt.tempPath, dt.savePath, dt.music);
    }
}
