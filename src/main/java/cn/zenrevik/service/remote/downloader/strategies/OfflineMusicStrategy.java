/*
 * Handles offline song downloads with the same flow as automatic ones. The save path is a
 * cache-style name in the directory from PathUtils.getDir(30), and the temp path comes from
 * MusicStrategyBase. On success, a cache temp file is moved, or any other temp file that FileUtils
 * reports valid is adopted as the save path.
 */
package cn.zenrevik.service.remote.downloader.strategies;

import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.service.remote.downloader.DownloadTask;

import java.util.Locale;

/**
 * 离线歌曲的处理策略
 */
public class OfflineMusicStrategy extends MusicStrategyBase
{
    /**
     * 创建歌曲的下载路径
     * 
     * @param dt
     * @return
     */
    @Override
    public String createSavePath(DownloadTask dt)
    {
        // For rid 123, bitrate 320 and format aac, the name is 123.320.offline.aac.song in that
        // directory.
        return String.format(Locale.CHINA, "%s%d.%d.offline.%s.%s", PathUtils.getDir(30), dt.music.rid,
                dt.bitrate, dt.format, "song");
    }

    /**
     * 创建歌曲的临时存放路径，这是根据实时的码率信息。
     * 
     * 相当于是中转存放地点，先存到临时地址，等完成后再转移到最终保存地址
     * 
     * @param dt
     * @return
     */
    @Override
    public String createTempPath(DownloadTask dt)
    {
        return super.createTempPath(dt);
    }
    /**
     * 下载完成后的处理，将临时文件转移至正式位置中
     * 
     * 并更新相关的信息
     */
    @Override
    public boolean onSuccess(DownloadTask dt)
    {
        boolean bRet = false;
        if (DownCacheMgr.isCacheSong(dt.tempPath))
            bRet = DownCacheMgr.moveTempFile2SavePath(dt.tempPath, dt.savePath, dt.music);
        else
        {
            bRet = FileUtils.isFileValid(dt.tempPath);
            if (bRet)
                dt.savePath = dt.tempPath;
        }
        // On failure the music record stays untouched. On success it takes the final path, the
        // format DownCacheMgr derives from it, the file size, and any positive bitrate.
        if (!bRet)
            return false;

        // 更新music中的savepath字段
        dt.music.savePath = dt.savePath;
        dt.music.format = DownCacheMgr.getSongFormat(dt.savePath);
        dt.music.fileSize = FileUtils.getFileSize(dt.savePath);
        if (dt.bitrate > 0) {
            DownCacheMgr.saveDownloadSongBitrate(dt.music.rid, dt.bitrate, dt.savePath);
        }
        return true;
    }
}
