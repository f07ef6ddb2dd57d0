package cn.zenrevik.mod.listenmusic;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.base.bean.Music;

import java.util.List;

/**
 * Songs found by song recognition ("听歌识曲"), oldest first. The recognition itself runs in
 * ListenMusicMainFragment through the recogniser SDK.
 */
public interface IListenMusicMgr extends Lifecycle {

    /** The history list itself; the history page trims it to the newest entries. */
    List<Music> getHistoryList();

    int getHistorySize();

    boolean contains(Music music);

    void addHistory(Music music);

    void clearHistory();

    /** Reads the history stored by saveHistoryList. */
    void loadHistoryList();

    void saveHistoryList();
}
