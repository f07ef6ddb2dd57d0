/*
 * Handles streaming playback downloads and decides for each task whether the played song is also
 * kept as a regular download. createSavePath reads the download-while-playing setting, applies the
 * VIP download check and records the charging switch. These fields then steer onSuccess, so
 * createSavePath must run for a task before its onSuccess. With the switch on, only paid or bought
 * songs get the download name and full record updates, and the rest stay in the song cache.
 */
package cn.zenrevik.service.remote.downloader.strategies;

import android.os.RemoteException;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.service.connection.LocalConnection;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.service.remote.downloader.DownloadTask;

public class PlayMusicStrategy extends MusicStrategyBase
{
    int vipAllowDownload;
    private boolean vipNewOn;
    /**
     * 在线边下边播 可以先下载之后才播放
     */
    private boolean downloadWhenPlay = true;

    
    @Override
    public String createSavePath(final DownloadTask dt)
    {
        // Reads the stored setting, passing the DOWNLOAD_WHEN_PLAY feature check as the fallback
        // argument.
        downloadWhenPlay = ConfigManager.getBoolean("", "download_when_play_setting_enable", BitmapSizeUtils.isEnabled(ConfigKey.DOWNLOAD_WHEN_PLAY));
        ObserverManager.getInstance().post(new VersionedMessage() {
            
            @Override
            public void call() {
                vipAllowDownload = UserManager.getVipMgr().downResourceCheck(dt.quality);
            }
        });
        
        // Any check result other than 1 turns off download-while-playing for this task.
        if (vipAllowDownload != 1) {
            downloadWhenPlay = false;
        }
        vipNewOn = MusicChargeUtils.isVipSwitch();

        String path;
        if (vipNewOn) {
            // A song counts as bought if its record says paid or the remote service reports it
            // bought; a RemoteException leaves it unbought.
            boolean isBuy = dt.music.isPaid();
            if (!isBuy)
                try {
                    isBuy = LocalConnection.getInstance().getInterface().isBought(dt.music.rid);
                }
                catch (RemoteException e) {
                    e.printStackTrace();
                }
            // Bought songs with download-while-playing get the readable download name, such as
            // Song-Singer.mp3; every other case gets the base cache path.
            if (downloadWhenPlay && isBuy) {
                path = DownloadMusicStrategy.createSavePath_s(dt);
            }
            else {
                path = super.createSavePath(dt);
            }
        }
        else {
            if (downloadWhenPlay) {
                path = DownloadMusicStrategy.createSavePath_s(dt);
            }
            else {
                path = super.createSavePath(dt);
            }
        }
        return path;
    }

    @Override
    public String createTempPath(DownloadTask dt)
    {
        return super.createTempPath(dt);
    }

    @Override
    public boolean onSuccess(final DownloadTask dt)
    {
        boolean bRet = false;
        boolean isCacheSong = false;
        // A finished cache temp file of the auto-download type is used in place and marked
        // isCacheSong. Other cache files are moved, and non-cache temp files are copied to the
        // save path.
        if (DownCacheMgr.isCacheSong(dt.tempPath)) {
            if (DownCacheMgr.isFinishedCacheSong(dt.tempPath) &&
                    DownCacheMgr.isAutoDownCacheType(dt.tempPath)) {
                dt.savePath = dt.tempPath;
                isCacheSong = true;
                bRet = true;
            }
            else
                bRet = DownCacheMgr.moveTempFile2SavePath(dt.tempPath, dt.savePath, dt.music);
        }
        else {
            bRet = DownCacheMgr.copyTempFile2SavePath(dt.tempPath, dt.savePath, dt.music);
        }
        if (bRet) {
            // With the charging switch on and download-while-playing set, a bought song is
            // recorded as a download and registered on this thread. An unbought one only has its
            // bitrate saved as cache info.
            if (vipNewOn) {
                if (downloadWhenPlay) {
                    boolean isBuy = dt.music.isPaid();
                    if (!isBuy)
                        try {
                            isBuy = LocalConnection.getInstance().getInterface().isBought(dt.music.rid);
                        }
                        catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    if (isBuy) {
                        dt.music.savePath = dt.savePath;
                        dt.music.format = FileUtils.getFileExtension(dt.savePath);
                        dt.music.fileSize = FileUtils.getFileSize(dt.savePath);
                        if (dt.bitrate > 0)
                            DownCacheMgr.saveDownloadSongBitrate(dt.music.rid, dt.bitrate, dt.savePath);
                        notifySystemDatabase(dt);
                    }
                    else {
                        DownCacheMgr.saveCacheSongBitrate(dt.music.rid, dt.bitrate, dt.savePath);
                    }
                }
            }
            else {
                if (downloadWhenPlay) {
                    dt.music.savePath = dt.savePath;
                    dt.music.format = FileUtils.getFileExtension(dt.savePath);
                    dt.music.fileSize = FileUtils.getFileSize(dt.savePath);
                    if (dt.bitrate > 0)
                        DownCacheMgr.saveDownloadSongBitrate(dt.music.rid, dt.bitrate, dt.savePath);
                    notifySystemDatabase(dt);
                }
            }
            // With the switch off, this runs after the block above and repeats the record update
            // using DownCacheMgr's format. Unless isCacheSong is set, it also registers the file
            // again on a background thread, where notifySystemDatabase's existence check applies.
            if (downloadWhenPlay && !vipNewOn) { // 缓存结束插入数据库(计费的下载后插入数据库)
                dt.music.savePath = dt.savePath;
                dt.music.format = DownCacheMgr.getSongFormat(dt.savePath);
                dt.music.fileSize = FileUtils.getFileSize(dt.savePath);
                if (dt.bitrate > 0)
                    DownCacheMgr.saveDownloadSongBitrate(dt.music.rid, dt.bitrate, dt.savePath);
                if (!isCacheSong) {
                    TaskExecutor.execute(ThreadType.NORMAL, new Runnable() {
                        @Override
                        public void run() {
                            notifySystemDatabase(dt);
                        }
                    });
                }
            }
            return true;
        }

        // This is reached when the move or copy failed, so the music record is left unchanged.
        return false;
    }
}
