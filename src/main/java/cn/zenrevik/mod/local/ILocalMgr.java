package cn.zenrevik.mod.local;

import android.net.Uri;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.Comparator;
import java.util.List;

/**
 * The songs on the device: scanning folders for them, the local list ("local.all") and its views
 * by artist, album and folder, deleting them, and matching their lyrics. Scan progress goes to
 * OBSERVER_LOCAL (LocalMgrObserver).
 */
public interface ILocalMgr extends Lifecycle {

    MusicList getAllMusics();

    MusicList getList(String name);

    int insertMusic(String listName, Music music);

    int deleteMusicEx(String listName, Music music);

    boolean deleteMusic(String listName, int index);

    boolean sortMusic(String listName, Comparator comparator);

    /**
     * The order the local list is kept in, from the "local_sort_type" setting: 1 name, 2 artist,
     * 3 time added.
     */
    Comparator getCurrentSortComparator();

    List getArtistView();

    List getAlbumView();

    List getPathView();

    MusicList getArtistPlaylist(String artist);

    MusicList getAlbumPlaylist(String album);

    MusicList getPathPlaylist(String path);

    /**
     * Scans the folders in the background and adds the new songs to the local list itself.
     */
    void scan(List dirs, boolean timeLimit, boolean isAuto);

    /**
     * Scans the folders in the background; the songs found that the local list lacks come back
     * with ILocalMgrObserver_OnFinished for the caller to add (to target and the local list).
     * With timeLimit, clips under a minute are left out.
     */
    void scan(List dirs, boolean timeLimit, MusicList target, boolean isAuto);

    void stop();

    boolean isScaning();

    boolean isAutoScan();

    int getNewScanMusicNum();

    void setNewScanMusicNum(int num);

    void updatePlayingList(List musics);

    /**
     * Takes the songs out of the list and the local lists, deleting their files when deleteFile.
     */
    void deleteLocalMusic(MusicList list, List musics, boolean deleteFile);

    void deleteWifiDownMusic(MusicList list, List musics);

    void deleteWifiDownMusic(MusicList list, Music music);

    void deleteOfflineMusic(List musics);

    void addToLocal(Music music);

    void addAndPlayUri(Uri uri);

    /**
     * Plays the list from index; -1 picks a random song.
     */
    void playMusic(MusicList list, int index);

    /**
     * Starts matching lyrics and pictures for the songs; false when a matching run is going on.
     */
    boolean startAutoDownloadLyrics(List musics, boolean notify);

    /**
     * Songs matched since the last call.
     */
    int getShowAutoDownloadLyricsNum();

    void setIsClickCloseDownloadLyrics(boolean closed);

    void cancleAllAutoDownloadLyricTask();
}
