/*
 * Finishes user-started song downloads, which are saved under a readable name in the directory
 * from PathUtils.getDir(103). When the temp and save paths differ, onSuccess reads the earlier
 * download record and moves the file. It then clears the stored bitrate info, deletes an older
 * file at another path, and registers the new file with the system media store on a background
 * thread. In every successful case the music record then takes the final path, extension, size and
 * any positive bitrate.
 */
package cn.zenrevik.service.remote.downloader.strategies;

import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.service.remote.downloader.DownloadSongInfo;
import cn.zenrevik.service.remote.downloader.DownloadTask;

public class DownloadMusicStrategy extends MusicStrategyBase
{
    /**
     * 下载歌曲的保存路径：歌名-歌手.格式
     * 
     * @param dt
     * @return
     */
    public static String createSavePath_s(DownloadTask dt)
    {
        // The path is directory + safe song name + '-' + safe artist name + '.' + format, for
        // example a song Song by Singer in mp3 gives Song-Singer.mp3.
        StringBuilder ret = new StringBuilder(PathUtils.getDir(103));
        String artistname = FileUtils.toSafeFileName(dt.music.name);
        ret.append(artistname).append('-').append(FileUtils.toSafeFileName(dt.music.artist)).append('.').append(dt.format);
        return ret.toString();
    }

    @Override
    public String createSavePath(DownloadTask dt)
    {
        return createSavePath_s(dt);
    }

    /**
     * 创建下载歌曲的临时下载路径
     * 
     * @param dt
     * @return
     */
    @Override
    public String createTempPath(DownloadTask dt)
    {
        return super.createTempPath(dt);
    }

    @Override
    public boolean onSuccess(DownloadTask dt)
    {
        // The old record is read before the move, so its path is still known for the cleanup that
        // follows.
        if (!dt.tempPath.equals(dt.savePath)) {
            // 查询之前的下载记录
            DownloadSongInfo songinfo = DownCacheMgr.getDownloadSong(dt.music.rid, 0);
            if (!DownCacheMgr.moveTempFile2SavePath(dt.tempPath, dt.savePath, dt.music))
                return false;

            // 删除码率记录
            DownCacheMgr.removeDownloadSongBitrateInfo(dt.music.rid);

            // 删除之前的下载
            if (songinfo != null && !songinfo.path.equals(dt.savePath)) {
                // The deletion is skipped when the old path equals the new save path, so the file
                // just moved in is never deleted here.
                FileUtils.deleteFile(songinfo.path);
            }

            // 在后台线程通知系统媒体库
            TaskExecutor.execute(ThreadType.NORMAL, new Runnable() {
                @Override
                public void run() {
                    notifySystemDatabase(dt);
                }
            });
        }

        // 设置music的信息
        dt.music.savePath = dt.savePath;
        dt.music.format = FileUtils.getFileExtension(dt.savePath);
        dt.music.fileSize = FileUtils.getFileSize(dt.savePath);
        if (dt.bitrate > 0) {
            DownCacheMgr.saveDownloadSongBitrate(dt.music.rid, dt.bitrate, dt.savePath);
        }

        return true;
    }
}
