/*
 * Runs the device's local music on top of the list module returned by UserManager.getListMgr. scan
 * takes a snapshot of known file paths, notifies OnStart and starts a thread that walks the
 * folders with walk, which reports progress once per folder. finishScan then goes through
 * ObserverManager.asyncRun to clear the scanning flag, add the songs found by auto scans to the
 * local list and notify OnFinished. The artist, album and folder views are rebuilt from the local
 * list on every call. Lyric matching runs as a chain of asyncRun steps, one song per step. The
 * volatile flags are shared between callers and the scan thread.
 */
package cn.zenrevik.mod.local;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.observer2.LocalMgrObserver;
import cn.zenrevik.observer2.LyricObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Local songs over the list module: "local.all" is the local list, "local.noscan" and
 * "local.delete" hold songs the user took out of it. A scan walks the folders on a thread of its
 * own, skipping hidden folders, and takes audio files by extension; a song's title and artist
 * come from its tags, else from a "artist - title" file name.
 */
public class LocalMgrImpl implements ILocalMgr {

    /**
     * The local list, and the two lists whose file paths auto scans treat as already known.
     */
    static final String LOCAL_ALL = "local.all";
    static final String LOCAL_NOSCAN = "local.noscan";
    static final String LOCAL_DELETE = "local.delete";

    /**
     * Compared against the lowercased text after the last dot of a file name.
     */
    static final String[] AUDIO_EXTENSIONS = {"mp3", "aac", "m4a", "wma", "flac", "ape", "ogg", "wav", "amr", "mid"};

    /**
     * Shortest song kept when the time limit is on.
     */
    static final int MIN_DURATION_MS = 60 * 1000;

    /**
     * With no length in the tags, smaller files count as clips.
     */
    static final long MIN_FILE_SIZE = 100 * 1024;

    static final String UNKNOWN_ARTIST = "未知歌手";
    static final String UNKNOWN_ALBUM = "未知专辑";

    /**
     * Set by scan on the caller's thread and cleared only inside finishScan's asyncRun step; while
     * it is true, further scan calls are ignored.
     */
    private volatile boolean scanning = false;
    private volatile boolean autoScan = false;
    /**
     * Written by stop and read by the scan thread between folders and files, so cancelling takes
     * effect at the next file.
     */
    private volatile boolean cancelled = false;
    /**
     * Grows by the number of songs each completed auto scan inserts; it only goes back down
     * through setNewScanMusicNum.
     */
    private int newScanMusicNum = 0;

    /**
     * lyricsRunning blocks a second matching run until nextLyrics reaches the end or sees
     * lyricsCancelled.
     */
    private volatile boolean lyricsRunning = false;
    private volatile boolean lyricsCancelled = false;
    /**
     * Songs matched since getShowAutoDownloadLyricsNum or a panel close last reset it.
     */
    private int lyricsDoneNum = 0;

    @Override
    public void init() {
    }

    @Override
    public void release() {
        // Both calls only raise flags; a running scan or matching chain stops at its next check.
        stop();
        cancleAllAutoDownloadLyricTask();
    }

    private static IListMgr listMgr() {
        return UserManager.getListMgr();
    }

    @Override
    public MusicList getAllMusics() {
        return listMgr().getUniqueList(ListType.LIST_LOCAL_ALL);
    }

    @Override
    public MusicList getList(String name) {
        return listMgr().getList(name);
    }

    @Override
    public int insertMusic(String listName, Music music) {
        return listMgr().insertMusic(listName, music);
    }

    @Override
    public int deleteMusicEx(String listName, Music music) {
        return listMgr().deleteMusicEx(listName, music);
    }

    @Override
    public boolean deleteMusic(String listName, int index) {
        MusicList list = listMgr().getList(listName);
        // An index out of range or an unknown list gives false instead of an exception.
        if (list == null || index < 0 || index >= list.size()) {
            return false;
        }
        return listMgr().deleteMusic(listName, list.get(index));
    }

    @Override
    public boolean sortMusic(String listName, Comparator comparator) {
        return listMgr().sortMusic(listName, comparator);
    }

    @Override
    public Comparator getCurrentSortComparator() {
        // A missing setting reads as 1, and any value other than 2 or 3 falls back to sorting by
        // name.
        switch (ConfigManager.getInt("local", "local_sort_type", 1)) {
            case 2:
                return Music.COMPARE_BY_ARTIST;
            case 3:
                return Music.COMPARE_BY_TIME;
            default:
                return Music.COMPARE_BY_NAME;
        }
    }

    /**
     * Songs of the local list grouped by key, one list per group named groupName, ordered by the
     * group's shown name.
     */
    private List group(ListType type, String groupName, int by) {
        MusicList all = getAllMusics();
        // Groups are collected by key and then sorted by shown name below, so their insertion
        // order does not last.
        Map<String, MusicListMem> groups = new LinkedHashMap<String, MusicListMem>();
        for (int i = 0; i < all.size(); i++) {
            Music music = all.get(i);
            String key;
            String show;
            // by is 0 for artist, 1 for album, and any other value for the parent folder.
            if (by == 0) {
                key = TextUtils.isEmpty(music.artist) ? UNKNOWN_ARTIST : music.artist;
                show = key;
            } else if (by == 1) {
                key = TextUtils.isEmpty(music.album) ? UNKNOWN_ALBUM : music.album;
                show = key;
            } else {
                // Songs with no file path have no folder and are left out of the folder view only.
                if (TextUtils.isEmpty(music.filePath)) {
                    continue;
                }
                File parent = new File(music.filePath).getParentFile();
                // The key is the full parent path, so /a/Music and /b/Music become two groups,
                // even though both are shown as "Music".
                key = parent == null ? "/" : parent.getPath();
                show = parent == null ? "/" : parent.getName();
            }
            MusicListMem list = groups.get(key);
            if (list == null) {
                list = new MusicListMem(type);
                list.setName(groupName);
                list.setShowName(show);
                // Only folder groups carry a list path, and find matches folder lists by that
                // path.
                list.setListPath(by == 2 ? key : "");
                groups.put(key, list);
            }
            list.add(music);
        }
        List result = new ArrayList(groups.values());
        // String.compareTo orders by char values, so uppercase Latin names sort before lowercase
        // ones.
        Collections.sort(result, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                return ((MusicList) a).getShowName().compareTo(((MusicList) b).getShowName());
            }
        });
        return result;
    }

    @Override
    public List getArtistView() {
        return group(ListType.LIST_LOCAL_ARTIST, "local.artist", 0);
    }

    @Override
    public List getAlbumView() {
        return group(ListType.LIST_LOCAL_ALBUM, "local.album", 1);
    }

    @Override
    public List getPathView() {
        return group(ListType.LIST_LOCAL_PATH, "local.path", 2);
    }

    /**
     * Returns the first list whose path (byPath) or shown name equals the given text, or null when
     * none does.
     */
    private static MusicList find(List lists, String showName, boolean byPath) {
        for (Object o : lists) {
            MusicList list = (MusicList) o;
            String key = byPath ? list.getListPath() : list.getShowName();
            if (key != null && key.equals(showName)) {
                return list;
            }
        }
        return null;
    }

    @Override
    public MusicList getArtistPlaylist(String artist) {
        // Each lookup regroups the whole local list from scratch.
        return find(getArtistView(), artist, false);
    }

    @Override
    public MusicList getAlbumPlaylist(String album) {
        return find(getAlbumView(), album, false);
    }

    @Override
    public MusicList getPathPlaylist(String path) {
        return find(getPathView(), path, true);
    }

    static boolean isAudioFile(String name) {
        // A name with no dot is rejected; "Song.MP3" gives "mp3" and is accepted.
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.US);
        for (String e : AUDIO_EXTENSIONS) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A song for the file; title and artist from the tags when they can be read, else from the
     * file name ("artist - title").
     */
    static Music musicFromFile(File file) {
        Music music = new Music();
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        // The check is dot > 0 rather than >= 0, so a name like ".ogg" keeps its whole name as the
        // base and gets an empty format.
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        music.filePath = file.getPath();
        music.fileFormat = dot > 0 ? fileName.substring(dot + 1).toLowerCase(Locale.US) : "";
        // The file length is narrowed to int.
        music.fileSize = (int) file.length();
        String title = null;
        String artist = null;
        String album = null;
        MediaMetadataRetriever retriever = null;
        // Any Throwable from the retriever, including a bad duration string, leaves the tags
        // unread and the duration at 0.
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getPath());
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(duration)) {
                // The tag is in milliseconds and is stored in seconds: "215000" becomes 215.
                music.duration = (int) (Long.parseLong(duration) / 1000L);
            }
        } catch (Throwable e) {
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Throwable e) {
                }
            }
        }
        // The file name is used only when the title tag is empty. "Singer - Song.mp3" gives title
        // "Song", and gives artist "Singer" only when the artist tag is empty too.
        if (TextUtils.isEmpty(title)) {
            int sep = base.indexOf(" - ");
            // sep > 0 means a name that starts with " - " is not split and becomes the title
            // whole.
            if (sep > 0) {
                artist = TextUtils.isEmpty(artist) ? base.substring(0, sep).trim() : artist;
                title = base.substring(sep + 3).trim();
            } else {
                title = base;
            }
        }
        music.name = title;
        // Empty artist and album fall back to UNKNOWN_ARTIST and UNKNOWN_ALBUM, which also become
        // group keys in the views.
        music.artist = TextUtils.isEmpty(artist) ? UNKNOWN_ARTIST : artist;
        music.album = TextUtils.isEmpty(album) ? UNKNOWN_ALBUM : album;
        return music;
    }

    static boolean isTooShort(Music music, File file) {
        if (music.duration > 0) {
            // The duration is in seconds: 59 s gives 59000 < 60000 and is too short, while 60 s is
            // kept.
            return music.duration * 1000L < MIN_DURATION_MS;
        }
        // With no known length, only the file size decides: under 102400 bytes counts as a clip.
        return file.length() < MIN_FILE_SIZE;
    }

    private static Set<String> pathsOf(MusicList list) {
        Set<String> paths = new HashSet<String>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // A null list gives an empty set; songs without a path add nothing.
                if (list.get(i).filePath != null) {
                    paths.add(list.get(i).filePath);
                }
            }
        }
        return paths;
    }

    @Override
    public void scan(List dirs, boolean timeLimit, boolean isAuto) {
        scan(dirs, timeLimit, null, isAuto);
    }

    @Override
    public void scan(final List dirs, final boolean timeLimit, MusicList target, final boolean isAuto) {
        // A call made while a scan runs, or with null dirs, returns without any notification.
        if (scanning || dirs == null) {
            return;
        }
        // Set before the thread starts, so isScaning is already true when scan returns.
        scanning = true;
        autoScan = isAuto;
        cancelled = false;
        // The known paths are taken once, on the calling thread. Songs added to the lists during
        // the scan are not seen by it.
        final Set<String> known = pathsOf(getAllMusics());
        // Only auto scans skip songs the user took out of the local list, so a manual scan can
        // find them again.
        if (isAuto) {
            known.addAll(pathsOf(getList(LOCAL_DELETE)));
            known.addAll(pathsOf(getList(LOCAL_NOSCAN)));
        }
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_LOCAL, new Message2<LocalMgrObserver>() {
            @Override
            public void call() {
                ob.ILocalMgrObserver_OnStart();
            }
        });
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<Music> found = new ArrayList<Music>();
                List<String> failed = new ArrayList<String>();
                // A shared array, so the recursive walk calls add to the same two counters.
                int[] counts = new int[2];
                for (Object dir : dirs) {
                    if (cancelled) {
                        break;
                    }
                    // Each entry is turned into a path with toString, so any non-null object is
                    // accepted.
                    if (dir != null) {
                        walk(new File(dir.toString()), timeLimit, known, found, failed, counts);
                    }
                }
                // The result is 0 when cancelled and 1 otherwise, checked after the loop ends.
                finishScan(cancelled ? 0 : 1, counts[0], counts[1], failed, found, isAuto);
            }
        }, "LocalMgr-scan");
        thread.start();
    }

    /**
     * counts[0]: audio files seen, counts[1]: files that could not be read.
     */
    final void walk(File dir, boolean timeLimit, Set<String> known, List<Music> found, List<String> failed,
                    int[] counts) {
        // listFiles gives null for folders that cannot be listed or are not folders; those are
        // skipped without a progress message.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        final String dirPath = dir.getPath();
        for (File file : files) {
            if (cancelled) {
                return;
            }
            // The leading-dot rule skips hidden folders and hidden files alike.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                // Depth-first: a subfolder's progress message goes out before its parent's.
                walk(file, timeLimit, known, found, failed, counts);
                continue;
            }
            if (!isAudioFile(file.getName())) {
                continue;
            }
            counts[0]++;
            // Unreadable audio counts both as seen and as an error, and its path goes to the
            // failed list.
            if (!file.canRead()) {
                counts[1]++;
                failed.add(file.getPath());
                continue;
            }
            // The match is on the exact path string, so the same file reached by a different path
            // form counts as new.
            if (known.contains(file.getPath())) {
                continue;
            }
            // Tags are read before the time check because the check needs the duration that tags
            // give.
            Music music = musicFromFile(file);
            if (timeLimit && isTooShort(music, file)) {
                continue;
            }
            found.add(music);
        }
        // These counts are totals for the whole scan so far, not just this folder, and they are
        // captured for the message.
        final int total = counts[0];
        final int errors = counts[1];
        final int added = found.size();
        // One progress message per folder that could be listed, named by that folder's path.
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_LOCAL, new Message2<LocalMgrObserver>() {
            @Override
            public void call() {
                ob.ILocalMgrObserver_OnProgress(total, errors, added, dirPath);
            }
        });
    }

    final void finishScan(final int result, final int total, final int errors, final List<String> failed,
                          final List<Music> found, final boolean isAuto) {
        // The list changes and the flag reset run on ObserverManager's async path rather than on
        // the scan thread.
        ObserverManager.getInstance().asyncRun(new VersionedMessage() {
            @Override
            public void call() {
                // Cleared before OnFinished is sent, so observers already see isScaning false.
                scanning = false;
                // Only completed auto scans insert here; for manual or cancelled scans, the songs
                // found reach observers only through OnFinished.
                if (result == 1 && isAuto && !found.isEmpty()) {
                    listMgr().insertMusic(LOCAL_ALL, found);
                    // The local list is sorted again after the insert so it keeps the user's
                    // chosen order.
                    listMgr().sortMusic(LOCAL_ALL, getCurrentSortComparator());
                    newScanMusicNum += found.size();
                    // Stores a flag under "localnewmusic"/"local_new_music" in ConfigManager.
                    ConfigManager.setBoolValue("localnewmusic", "local_new_music", true, false);
                }
                ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_LOCAL, new Message2<LocalMgrObserver>() {
                    @Override
                    public void call() {
                        ob.ILocalMgrObserver_OnFinished(result, total, errors, failed, found);
                    }
                });
            }
        });
    }

    @Override
    public void stop() {
        // scanning stays true until finishScan's step runs after the thread leaves its loop.
        cancelled = true;
    }

    @Override
    public boolean isScaning() {
        return scanning;
    }

    @Override
    public boolean isAutoScan() {
        return autoScan;
    }

    @Override
    public int getNewScanMusicNum() {
        return newScanMusicNum;
    }

    @Override
    public void setNewScanMusicNum(int num) {
        newScanMusicNum = num;
    }

    /**
     * The player holds the local list itself; when it is playing that list it is told to refresh
     * what it shows.
     */
    @Override
    public void updatePlayingList(List musics) {
        MusicList playing = UserManager.getPlayControl().getNowPlayingList();
        // The playing list is recognised by its name equalling LOCAL_ALL.
        if (playing != null && LOCAL_ALL.equals(playing.getName())) {
            UserManager.getPlayControl().updateNowPlayInfo();
        }
    }

    private static void deleteFile(Music music) {
        if (music != null && !TextUtils.isEmpty(music.filePath)) {
            File file = new File(music.filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void deleteLocalMusic(MusicList list, List musics, boolean deleteFile) {
        if (musics == null || musics.isEmpty()) {
            return;
        }
        // Copied so that removing songs cannot change the collection being worked on when musics
        // is one of those lists.
        List songs = new ArrayList(musics);
        // The source list is handled here only when the list module knows it and it is not the
        // local list, which the next line covers.
        if (list != null && listMgr().getList(list.getName()) != null && !LOCAL_ALL.equals(list.getName())) {
            listMgr().deleteMusicEx(list.getName(), songs);
        }
        listMgr().deleteMusicEx(LOCAL_ALL, songs);
        // Songs are also taken out of the finished-downloads list.
        listMgr().deleteMusicEx(ListType.LIST_DOWNLOAD_FINISHED.getName(), songs);
        // Without file deletion, the songs go into LOCAL_DELETE, which is created as a
        // LIST_NO_SCAN list when missing, so auto scans skip them; if it cannot be created,
        // nothing is recorded.
        if (deleteFile) {
            for (Object o : songs) {
                deleteFile((Music) o);
            }
        } else if (listMgr().getList(LOCAL_DELETE) != null || listMgr().insertList(ListType.LIST_NO_SCAN, LOCAL_DELETE) != null) {
            listMgr().insertMusic(LOCAL_DELETE, songs);
        }
    }

    @Override
    public void deleteWifiDownMusic(MusicList list, List musics) {
        if (musics == null) {
            return;
        }
        // Iterates a copy so each delete cannot disturb the loop over the caller's list.
        for (Object o : new ArrayList(musics)) {
            deleteWifiDownMusic(list, (Music) o);
        }
    }

    /**
     * Deletes the copy a Wi-Fi download list fetched; songs that are also in the local list keep
     * their file.
     */
    @Override
    public void deleteWifiDownMusic(MusicList list, Music music) {
        // A file is deleted only for a list that uses Wi-Fi download, and only when its path is
        // not in the local list.
        if (music == null || list == null || !list.isUseWifiDown() || TextUtils.isEmpty(music.filePath) || pathsOf(getAllMusics()).contains(music.filePath)) {
            return;
        }
        deleteFile(music);
        // The path is cleared, and relateModifyMusic is given the changed song.
        music.filePath = "";
        listMgr().relateModifyMusic(music);
    }

    @Override
    public void deleteOfflineMusic(List musics) {
        if (musics == null) {
            return;
        }
        for (Object o : new ArrayList(musics)) {
            Music music = (Music) o;
            // Unlike the Wi-Fi case, there are no list or local-list checks, so each given song's
            // file is deleted.
            deleteFile(music);
            music.filePath = "";
            listMgr().relateModifyMusic(music);
        }
    }

    @Override
    public void addToLocal(Music music) {
        // The song must point to an existing file.
        if (music == null || TextUtils.isEmpty(music.filePath) || !new File(music.filePath).exists()) {
            return;
        }
        // Duplicates are detected by file path; a song already there leaves the list and its order
        // unchanged.
        if (!pathsOf(getAllMusics()).contains(music.filePath)) {
            listMgr().insertMusic(LOCAL_ALL, music);
            listMgr().sortMusic(LOCAL_ALL, getCurrentSortComparator());
        }
    }

    @Override
    public void addAndPlayUri(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return;
        }
        // The URI's path is used directly as a file path.
        File file = new File(uri.getPath());
        if (!file.exists()) {
            return;
        }
        MusicList all = getAllMusics();
        for (int i = 0; i < all.size(); i++) {
            if (file.getPath().equals(all.get(i).filePath)) {
                UserManager.getPlayControl().play(all, i);
                return;
            }
        }
        // A file not yet in the local list is added first and then searched for again. If it is
        // still not found, nothing plays.
        addToLocal(musicFromFile(file));
        for (int i = 0; i < all.size(); i++) {
            if (file.getPath().equals(all.get(i).filePath)) {
                UserManager.getPlayControl().play(all, i);
                return;
            }
        }
    }

    @Override
    public void playMusic(MusicList list, int index) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Any out-of-range index, not just -1, picks a random song: with 5 songs and index 7, the
        // index becomes 0 to 4.
        if (index < 0 || index >= list.size()) {
            index = new Random().nextInt(list.size());
        }
        UserManager.getPlayControl().play(list, index);
    }

    @Override
    public boolean startAutoDownloadLyrics(final List musics, boolean notify) {
        // Returns false while a run is going on, and for null or empty input.
        if (lyricsRunning || musics == null || musics.isEmpty()) {
            return false;
        }
        lyricsRunning = true;
        lyricsCancelled = false;
        // Copied so later changes to the caller's list do not affect the run.
        final List songs = new ArrayList(musics);
        // The first step runs later through asyncRun, so this method returns true at once.
        ObserverManager.getInstance().asyncRun(new VersionedMessage() {
            @Override
            public void call() {
                nextLyrics(songs, 0);
            }
        });
        return true;
    }

    /**
     * One song at a time through the lyrics module, each step reported on OBSERVER_LYRICS.
     */
    final void nextLyrics(final List songs, final int index) {
        // Cancellation is seen between songs, and reaching the end or cancelling is what frees
        // lyricsRunning for the next run.
        if (lyricsCancelled || index >= songs.size()) {
            lyricsRunning = false;
            return;
        }
        final Music music = (Music) songs.get(index);
        // The counter goes up right after downloadLyrics is called.
        UserManager.getLyricsMgr().downloadLyrics(music);
        lyricsDoneNum++;
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_LYRICS, new Message2<LyricObserver>() {
            @Override
            public void call() {
                // Progress is reported 1-based: the third of ten songs sends (10, 3).
                ob.ILyricObserver_AutoDownloadNotify(songs.size(), index + 1);
                ob.ILyricObserver_AutoDownloadFinished(music);
            }
        });
        // The next song is queued as a new asyncRun step rather than looped over, so each song
        // runs as its own step.
        ObserverManager.getInstance().asyncRun(new VersionedMessage() {
            @Override
            public void call() {
                nextLyrics(songs, index + 1);
            }
        });
    }

    @Override
    public int getShowAutoDownloadLyricsNum() {
        // Reads the counter and resets it, so each count is reported once.
        int num = lyricsDoneNum;
        lyricsDoneNum = 0;
        return num;
    }

    /**
     * The user closed the matching panel; matching goes on but reports nothing more to show.
     */
    @Override
    public void setIsClickCloseDownloadLyrics(boolean closed) {
        // Passing false does nothing.
        if (closed) {
            lyricsDoneNum = 0;
        }
    }

    @Override
    public void cancleAllAutoDownloadLyricTask() {
        // lyricsRunning stays true until the chain's next step sees this flag.
        lyricsCancelled = true;
    }
}
