package cn.zenrevik.mod.list;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * The song lists of the Mine tab, kept in the database (v3_list, v3_music): local and download
 * lists, the default and favourite lists, and the lists the user creates. Changes are announced
 * on OBSERVER_LIST.
 */
public interface IListMgr extends Lifecycle {

    /**
     * Result of checking a list name the user typed.
     */
    enum NameErrorType {
        OK, EMPTY, TOO_LONG, ILLEGAL_CHAR, EXISTS_NAME
    }

    boolean isReady();

    MusicList getList(String name);

    MusicList getList(ListType type);

    /**
     * The one list of a type that has a single list (local, download, default, favourite),
     * created when missing.
     */
    MusicList getUniqueList(ListType type);

    /**
     * Lists shown on the Mine tab, in creation order; a new list the caller may extend.
     */
    List getShowList();

    /**
     * Names of the lists songs may be added to: the default, favourite and user lists.
     */
    Collection<String> getInsertableMusicListName();

    List getInsertableMusicList();

    /**
     * Creates a list; null when the name is taken.
     */
    MusicList insertList(ListType type, String name);

    boolean deleteList(String name);

    boolean changeListName(String oldName, String newName);

    NameErrorType vaildListName(String name);

    /**
     * base, or base followed by the first number that makes a free name.
     */
    String getSuggestName(String base);

    /**
     * Index of the song in the list, -1 when the list does not exist. A song already in the list
     * is not added twice; its present index is returned.
     */
    int insertMusic(String listName, Music music);

    int insertMusic(String listName, Music music, int index);

    /**
     * Adds the songs not yet in the list at its end. Index of the first of the songs in the list
     * (where it was added, or where it already was), -1 when the list does not exist or cannot be
     * stored, -2 when the songs would pass the list's cap.
     */
    int insertMusic(String listName, List musics);

    boolean deleteMusic(String listName);

    boolean deleteMusic(String listName, Music music);

    boolean deleteMusic(String listName, List musics);

    /**
     * Number of songs removed, -1 when the list does not exist.
     */
    int deleteMusicEx(String listName, Music music);

    int deleteMusicEx(String listName, List musics);

    boolean sortMusic(String listName, Comparator comparator);

    /**
     * Writes the edited song back in its list and in every other list holding it.
     */
    boolean modifyMusicInfo(MusicList list, Music music);

    void relateModifyMusic(Music music);

    boolean isMusicInLists(Music music);

    boolean isListWifiDownOpened(String listName);

    void setListWifiDownOpenOrClose(String listName, boolean open);

    boolean isWiFiDowningMusic(MusicList list, Music music);

    boolean isListWifiDownloading(MusicList list);
}
