package cn.zenrevik.mod.list;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.io.File;

/**
 * Kinds of lists, and removing a downloaded song everywhere.
 */
public class ListHelp {

    /**
     * Lists built from the songs on the device.
     */
    public static boolean isLocal(ListType type) {
        return type == ListType.LIST_LOCAL_ALL || type == ListType.LIST_LOCAL_ARTIST
                || type == ListType.LIST_LOCAL_ALBUM || type == ListType.LIST_LOCAL_PATH;
    }

    /**
     * Lists whose songs are files on the device: the local lists and the finished downloads.
     */
    public static boolean isDownloadOrLocal(ListType type) {
        return isLocal(type) || type == ListType.LIST_DOWNLOAD_FINISHED;
    }

    public static boolean isDownloadOrLocal(MusicList list) {
        return list != null && isDownloadOrLocal(list.getType());
    }

    /**
     * Deletes the song's file and takes it out of the local and finished-download lists.
     */
    public static void deleteRelatedMusic(Music music) {
        if (music == null) {
            return;
        }
        IListMgr listMgr = UserManager.getListMgr();
        listMgr.deleteMusicEx(ListType.LIST_LOCAL_ALL.getName(), music);
        listMgr.deleteMusicEx(ListType.LIST_DOWNLOAD_FINISHED.getName(), music);
        if (music.filePath != null && music.filePath.length() > 0) {
            File file = new File(music.filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
