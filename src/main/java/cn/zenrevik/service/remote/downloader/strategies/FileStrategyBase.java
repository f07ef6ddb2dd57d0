/*
 * Handles generic file downloads where the caller has already set dt.savePath. The temp file is
 * that path with .dat appended, makeUrl supplies no URL, and on success the temp file is moved
 * onto the save path.
 */
package cn.zenrevik.service.remote.downloader.strategies;

import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.service.remote.downloader.DownloadTask;

public class FileStrategyBase implements IStrategy
{

    public static String createTempPath_s(String fileName)
    {
        // For example, /x/a.zip becomes /x/a.zip.dat.
        return fileName + ".dat";
    }

    /**
     * 数据库中存的保存路径
     * 
     * @param dt
     * @return
     */
    @Override
    public String createSavePath(DownloadTask dt)
    {
        // The precondition is that the task already carries its save path.
        KwDebug.classicAssert(null != dt.savePath);
        return dt.savePath;
    }

    /**
     * 下载的临时文件保存路径
     * 
     * @param dt
     * @return
     */
    @Override
    public String createTempPath(DownloadTask dt)
    {
        return createTempPath_s(dt.savePath);
    }

    @Override
    public String makeUrl(DownloadTask dt, String syncKey)
    {
        return null;
    }

    @Override
    public boolean onSuccess(DownloadTask dt)
    {
        return DownCacheMgr.moveTempFile2SavePath(dt.tempPath, dt.savePath, dt.music);
    }
}
