/*
 * Holds every music list in a name-keyed map and mirrors each change into the v3_list and v3_music
 * tables. load fills the map from the database and then makes sure the default lists exist, so it
 * has to run (through init) before anything else reads lists. Every change updates memory first
 * and then writes the database under the helper's lock. If the write fails, the memory change is
 * undone; if it succeeds, list observers are told asynchronously. Every access to the map itself
 * is made inside synchronized (lists).
 */
package cn.zenrevik.mod.list;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.database.KuwoDatabaseHelper;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.ListObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Keeps every list in memory and in the database: a list is a row of v3_list (type stored as the
 * ListType's text), its songs rows of v3_music in list order. A change to a list's songs rewrites
 * that list's rows in one transaction. The single list of a type (local, downloads, default,
 * favourite, ...) is named by ListType.getName().
 */
public class ListMgrImpl implements IListMgr {

    private static final String TAG = "ListMgrImpl";

    /**
     * Most songs a list that is not built from device files may hold; insertMusic answers -2
     * beyond it.
     */
    static final int MAX_LIST_SIZE = 3000;

    /**
     * Most width a list name may have, where nameWidth counts a character below 0x80 as 1 and any
     * other as 2: 40 ASCII letters pass, but 21 wider characters (width 42) do not.
     */
    static final int MAX_NAME_WIDTH = 40;

    /**
     * Nine characters: backslash, slash, colon, asterisk, question mark, double quote, less-than,
     * greater-than and bar; vaildListName rejects names holding them.
     */
    static final String ILLEGAL_CHARS = "\\/:*?\"<>|";

    /**
     * The lists the Mine tab expects from the first start; the first four fill its grid in this
     * order.
     */
    private static final ListType[] DEFAULT_TYPES = {ListType.LIST_LOCAL_ALL, ListType.LIST_DOWNLOAD_FINISHED,
            ListType.LIST_RECENTLY_PLAY, ListType.LIST_DOWNLOAD_MV, ListType.LIST_DEFAULT, ListType.LIST_MY_FAVORITE,
            ListType.LIST_DOWNLOAD_UNFINISHED};

    /**
     * Lists kept for the program's own use and not shown on the Mine tab.
     */
    private static final ListType[] HIDDEN_TYPES = {ListType.LIST_DOWNLOAD_UNFINISHED, ListType.LIST_NO_SCAN,
            ListType.LIST_RADIO, ListType.LIST_TEMP};

    /**
     * Created lazily by getInstance, whose class lock ensures only one instance even when threads
     * race.
     */
    private static ListMgrImpl instance;

    /**
     * Lists keyed by their name, in the order they were put; getShowList and
     * getInsertableMusicList follow this order. The map is guarded by its own lock, while each
     * list's songs are changed outside it.
     */
    private final LinkedHashMap<String, MusicListInner> lists = new LinkedHashMap<String, MusicListInner>();
    /**
     * Turned on at the end of load and off by release; volatile so other threads see the change.
     */
    private volatile boolean ready = false;
    /** The time the last songs entered a list (see stampEntry). */
    private long lastEntryTime;
    /**
     * True only while load runs.
     */
    private volatile boolean loading = false;

    public static synchronized ListMgrImpl getInstance() {
        if (instance == null) {
            instance = new ListMgrImpl();
        }
        return instance;
    }

    /**
     * The name with every character the list names may not hold (\/:*?"<>|) replaced by '_'.
     */
    public static String replaceIllegalChar(String name) {
        // A null name gives null rather than failing.
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // For example "a/b:c" becomes "a_b_c".
            sb.append(ILLEGAL_CHARS.indexOf(c) >= 0 ? '_' : c);
        }
        return sb.toString();
    }

    @Override
    public void init() {
        // The whole load, database reads included, runs on the calling thread; only the notices
        // are sent asynchronously.
        load();
    }

    @Override
    public void release() {
        // Only memory is cleared: the database rows stay, so a later init reloads them.
        synchronized (lists) {
            lists.clear();
        }
        ready = false;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    private SQLiteDatabase db() {
        return KuwoDatabaseHelper.getInstance().getWritableDatabase();
    }

    /**
     * Matches the stored type text against each ListType's toString; unknown text gives
     * LIST_ERROR_TYPE, which load skips.
     */
    private static ListType typeOf(String text) {
        for (ListType type : ListType.values()) {
            if (type.toString().equals(text)) {
                return type;
            }
        }
        return ListType.LIST_ERROR_TYPE;
    }

    /**
     * Reads the list rows and then each list's songs under the helper's lock, then creates any
     * missing default list, and only after that marks the manager ready.
     */
    final void load() {
        loading = true;
        notifyList(new Message2<ListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_startLoad();
            }
        });
        KuwoDatabaseHelper helper = KuwoDatabaseHelper.getInstance();
        helper.lock("ListMgrImpl.load");
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Ordering by id puts the lists into the map in the order their rows were inserted.
            Cursor c = db.query("v3_list", null, null, null, null, null, "id");
            try {
                while (c.moveToNext()) {
                    ListType type = typeOf(c.getString(c.getColumnIndex("type")));
                    String name = c.getString(c.getColumnIndex("name"));
                    // Such rows stay in the table but never reach memory.
                    if (type == ListType.LIST_ERROR_TYPE || TextUtils.isEmpty(name)) {
                        continue;
                    }
                    MusicListInner list = new MusicListInner(type);
                    list.setName(name);
                    list.setShowName(c.getString(c.getColumnIndex("showname")));
                    list.setPicturePath(c.getString(c.getColumnIndex("picture")));
                    list.setListPath(nonNull(c.getString(c.getColumnIndex("listpath"))));
                    list.setRadioId(c.getInt(c.getColumnIndex("radioid")));
                    list.setWifiDownFlag(c.getInt(c.getColumnIndex("iswifidownflag")));
                    list.setExtendFlag(c.getString(c.getColumnIndex("extends")));
                    // The row id links the list to its song rows and picks the row for later
                    // updates and deletes.
                    list.dbId = c.getLong(c.getColumnIndex("id"));
                    synchronized (lists) {
                        // Should two rows share a name, the later row's list replaces the earlier
                        // one's while keeping its place in the map.
                        lists.put(name, list);
                    }
                }
            } finally {
                c.close();
            }
            List<MusicListInner> all;
            synchronized (lists) {
                // A copy, so the song queries run without holding the map lock.
                all = new ArrayList<MusicListInner>(lists.values());
            }
            for (MusicListInner list : all) {
                // storeMusics inserts song rows in list order, so ordering by id restores that
                // order.
                Cursor mc = db.query("v3_music", null, "listid = ?", new String[]{String.valueOf(list.dbId)}, null, null, "id");
                try {
                    while (mc.moveToNext()) {
                        Music music = new Music();
                        music.getInfoFromDatabase(mc);
                        list.add(music);
                    }
                } finally {
                    mc.close();
                }
            }
        } catch (RuntimeException e) {
            AppLogger.logError(TAG, e);
        } finally {
            helper.unlock();
        }
        // Runs after the helper is unlocked; getUniqueList may call storeList, which takes the
        // lock itself.
        for (ListType type : DEFAULT_TYPES) {
            getUniqueList(type);
        }
        loading = false;
        ready = true;
        notifyList(new Message2<ListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_loadComplete();
            }
        });
        notifyList(new Message2<ListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_initComplete();
            }
        });
    }

    /**
     * Turns null into an empty string so these text columns get an empty string rather than NULL.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Observers run later on another path, so they may see state changed after the call that sent
     * the notice.
     */
    private void notifyList(Message2<ListObserver> msg) {
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_LIST, msg);
    }

    /**
     * Either updated or removed may be null, as each caller passes only the side that changed.
     */
    private void notifyUpdate(final String name, final List updated, final List removed) {
        notifyList(new Message2<ListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_updateMusic(name, updated, removed);
            }
        });
    }

    private MusicListInner find(String name) {
        if (name == null) {
            return null;
        }
        synchronized (lists) {
            return lists.get(name);
        }
    }

    /**
     * cloudid, uid, version and syncflag are written as 0 and username as empty; createtime is the
     * current time in milliseconds, stored as text.
     */
    private ContentValues listValues(MusicListInner list) {
        ContentValues cv = new ContentValues();
        cv.put("cloudid", 0);
        cv.put("radioid", list.getRadioId());
        cv.put("name", list.getName());
        cv.put("showname", list.getShowName());
        cv.put("uid", 0);
        cv.put("username", "");
        cv.put("type", list.getType().toString());
        cv.put("picture", nonNull(list.getPicturePath()));
        cv.put("listpath", nonNull(list.getListPath()));
        cv.put("version", 0);
        cv.put("syncflag", 0);
        cv.put("iswifidownflag", list.getWifiDownFlag());
        cv.put("extends", list.getExtendFlag());
        cv.put("createtime", String.valueOf(System.currentTimeMillis()));
        return cv;
    }

    /**
     * insert answers -1 when it fails, so dbId stays -1 and false is returned; insertList then
     * keeps the list out of memory.
     */
    private boolean storeList(MusicListInner list) {
        KuwoDatabaseHelper helper = KuwoDatabaseHelper.getInstance();
        helper.lock("ListMgrImpl.storeList");
        try {
            list.dbId = helper.getWritableDatabase().insert("v3_list", null, listValues(list));
            return list.dbId != -1;
        } catch (RuntimeException e) {
            AppLogger.logError(TAG, e);
            return false;
        } finally {
            helper.unlock();
        }
    }

    /**
     * Rewrites every column but createtime, so the row keeps its creation time; true only when a
     * row with dbId was changed.
     */
    private boolean updateListRow(MusicListInner list) {
        KuwoDatabaseHelper helper = KuwoDatabaseHelper.getInstance();
        helper.lock("ListMgrImpl.updateListRow");
        try {
            ContentValues cv = listValues(list);
            cv.remove("createtime");
            return helper.getWritableDatabase().update("v3_list", cv, "id = ?", new String[]{String.valueOf(list.dbId)}) > 0;
        } catch (RuntimeException e) {
            AppLogger.logError(TAG, e);
            return false;
        } finally {
            helper.unlock();
        }
    }

    /**
     * Rewrites the song rows of the list in list order.
     */
    private boolean storeMusics(MusicListInner list) {
        // The delete and inserts share one transaction, so a thrown failure leaves the old rows.
        // The new rows get ids in list order, which load's ordering by id relies on.
        KuwoDatabaseHelper helper = KuwoDatabaseHelper.getInstance();
        helper.lock("ListMgrImpl.storeMusics");
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            try {
                String[] args = {String.valueOf(list.dbId)};
                db.delete("v3_music", "listid = ?", args);
                for (int i = 0; i < list.size(); i++) {
                    // The list's row id is narrowed to int for the song row's list column.
                    db.insert("v3_music", null, list.get(i).getMusicContentValues((int) list.dbId));
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (RuntimeException e) {
            AppLogger.logError(TAG, e);
            return false;
        } finally {
            helper.unlock();
        }
    }

    @Override
    public MusicList getList(String name) {
        return find(name);
    }

    @Override
    public MusicList getList(ListType type) {
        return getUniqueList(type);
    }

    @Override
    public MusicList getUniqueList(ListType type) {
        synchronized (lists) {
            for (MusicListInner list : lists.values()) {
                if (list.getType() == type) {
                    return list;
                }
            }
        }
        return insertList(type, type.getName(), showNameOf(type));
    }

    /** The names the fixed lists show (as the database upgrade names them). */
    private static String showNameOf(ListType type) {
        // Five types show a fixed name; every other type shows its type name.
        switch (type) {
            case LIST_LOCAL_ALL:
                return "本地歌曲";
            case LIST_DOWNLOAD_FINISHED:
                return "已下载";
            case LIST_DOWNLOAD_UNFINISHED:
                return "正在下载";
            case LIST_RECENTLY_PLAY:
                return "最近播放";
            case LIST_OFFLINE_MUSIC_ALL:
                return "免流量电台";
            default:
                return type.getName();
        }
    }

    private static boolean isHidden(ListType type) {
        for (ListType t : HIDDEN_TYPES) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List getShowList() {
        List result = new ArrayList();
        List<MusicListInner> all;
        synchronized (lists) {
            all = new ArrayList<MusicListInner>(lists.values());
        }
        for (int i = 0; i < 4; i++) {
            for (MusicListInner list : all) {
                if (list.getType() == DEFAULT_TYPES[i]) {
                    result.add(list);
                    break;
                }
            }
        }
        for (MusicListInner list : all) {
            if (!result.contains(list) && !isHidden(list.getType())) {
                result.add(list);
            }
        }
        return result;
    }

    /**
     * Only the default, favourite and user-created lists count as lists a user may add songs to.
     */
    private static boolean isInsertable(ListType type) {
        return type == ListType.LIST_DEFAULT || type == ListType.LIST_MY_FAVORITE || type == ListType.LIST_USER_CREATE;
    }

    @Override
    public Collection<String> getInsertableMusicListName() {
        List<String> names = new ArrayList<String>();
        for (Object o : getInsertableMusicList()) {
            names.add(((MusicList) o).getName());
        }
        return names;
    }

    @Override
    public List getInsertableMusicList() {
        List result = new ArrayList();
        synchronized (lists) {
            for (MusicListInner list : lists.values()) {
                if (isInsertable(list.getType())) {
                    result.add(list);
                }
            }
        }
        return result;
    }

    @Override
    public MusicList insertList(ListType type, final String name) {
        return insertList(type, name, name);
    }

    private MusicList insertList(ListType type, final String name, String showName) {
        // Names are the map keys, so a name already in use is refused with null rather than
        // replacing that list.
        if (type == null || type == ListType.LIST_ERROR_TYPE || TextUtils.isEmpty(name) || find(name) != null) {
            return null;
        }
        MusicListInner list = new MusicListInner(type);
        list.setName(name);
        list.setShowName(showName);
        list.setListPath("");
        // The row is stored first; memory and observers change only once it has an id.
        if (!storeList(list)) {
            return null;
        }
        synchronized (lists) {
            lists.put(name, list);
        }
        notifyList(new Message2<ListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_insertList(name);
            }
        });
        return list;
    }

    @Override
    public boolean deleteList(final String name) {
        MusicListInner list = find(name);
        if (list == null) {
            return false;
        }
        KuwoDatabaseHelper helper = KuwoDatabaseHelper.getInstance();
        helper.lock("ListMgrImpl.deleteList");
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            try {
                String[] args = {String.valueOf(list.dbId)};
                db.delete("v3_music", "listid = ?", args);
                db.delete("v3_list", "id = ?", args);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            AppLogger.logError(TAG, e);
            return false;
        } finally {
            helper.unlock();
        }
        synchronized (lists) {
            lists.remove(name);
        }
        notifyList(new Message2<ListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_deleteList(name);
            }
        });
        return true;
    }

    @Override
    public boolean changeListName(final String oldName, final String newName) {
        MusicListInner list = find(oldName);
        // The new name is checked against every list's name and show name, so renaming a list to
        // its own current name fails as EXISTS_NAME.
        if (list == null || vaildListName(newName) != NameErrorType.OK) {
            return false;
        }
        // Set before the row update because listValues reads the names from the object; restored
        // if the update fails.
        list.setName(newName);
        list.setShowName(newName);
        if (!updateListRow(list)) {
            list.setName(oldName);
            list.setShowName(oldName);
            return false;
        }
        // The map is rebuilt rather than removed from and put again, so the renamed list keeps its
        // place in the order.
        synchronized (lists) {
            LinkedHashMap<String, MusicListInner> copy = new LinkedHashMap<String, MusicListInner>(lists);
            lists.clear();
            for (java.util.Map.Entry<String, MusicListInner> e : copy.entrySet()) {
                lists.put(e.getKey().equals(oldName) ? newName : e.getKey(), e.getValue());
            }
        }
        notifyList(new Message2<ListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_changeName(oldName, newName);
            }
        });
        return true;
    }

    /**
     * For example, "ab" followed by two characters at or above 0x80 has width 1+1+2+2 = 6.
     */
    private static int nameWidth(String name) {
        int width = 0;
        for (int i = 0; i < name.length(); i++) {
            width += name.charAt(i) < 0x80 ? 1 : 2;
        }
        return width;
    }

    @Override
    public NameErrorType vaildListName(String name) {
        if (name == null || name.trim().length() == 0) {
            return NameErrorType.EMPTY;
        }
        if (nameWidth(name) > MAX_NAME_WIDTH) {
            return NameErrorType.TOO_LONG;
        }
        for (int i = 0; i < name.length(); i++) {
            if (ILLEGAL_CHARS.indexOf(name.charAt(i)) >= 0) {
                return NameErrorType.ILLEGAL_CHAR;
            }
        }
        synchronized (lists) {
            for (MusicListInner list : lists.values()) {
                if (name.equals(list.getName()) || name.equals(list.getShowName())) {
                    return NameErrorType.EXISTS_NAME;
                }
            }
        }
        return NameErrorType.OK;
    }

    @Override
    public String getSuggestName(String base) {
        if (vaildListName(base) == NameErrorType.OK) {
            return base;
        }
        for (int i = 1; ; i++) {
            String name = base + i;
            NameErrorType error = vaildListName(name);
            if (error == NameErrorType.OK) {
                return name;
            }
            if (error != NameErrorType.EXISTS_NAME) {
                return null;
            }
        }
    }

    /**
     * Lists for which ListHelp.isDownloadOrLocal holds, and the unfinished-downloads list, may
     * grow past MAX_LIST_SIZE.
     */
    private static boolean isCapped(ListType type) {
        return !ListHelp.isDownloadOrLocal(type) && type != ListType.LIST_DOWNLOAD_UNFINISHED;
    }

    private void notifyOverflow(final String name) {
        notifyList(new Message2<ListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_insertOverflow(name);
            }
        });
    }

    @Override
    public int insertMusic(String listName, Music music) {
        MusicListInner list = find(listName);
        return insertMusic(listName, music, list == null ? 0 : list.size());
    }

    @Override
    public int insertMusic(String listName, Music music, int index) {
        MusicListInner list = find(listName);
        if (list == null || music == null) {
            return -1;
        }
        // A song the list already holds, as indexOfEx finds it, answers its present index with
        // nothing written or sent.
        int present = list.indexOfEx(music);
        if (present >= 0) {
            return present;
        }
        // The size is checked before adding, so a capped list of 3000 songs refuses the next one.
        if (isCapped(list.getType()) && list.size() >= MAX_LIST_SIZE) {
            notifyOverflow(listName);
            return -2;
        }
        // An index outside 0..size is treated as an append.
        if (index < 0 || index > list.size()) {
            index = list.size();
        }
        // Stamped before adding, so this list does not yet count as holding the song.
        stampEntry(Collections.singletonList(music));
        list.addAt(index, music);
        // A failed write leaves the database as it was, so only memory is undone.
        if (!storeMusics(list)) {
            list.remove(music);
            return -1;
        }
        List updated = new ArrayList(1);
        updated.add(music);
        notifyUpdate(listName, updated, null);
        return index;
    }

    @Override
    public int insertMusic(String listName, List musics) {
        MusicListInner list = find(listName);
        if (list == null || musics == null) {
            return -1;
        }
        List added = new ArrayList();
        Music first = null;
        for (Object o : musics) {
            if (o instanceof Music && first == null) {
                first = (Music) o;
            }
            if (o instanceof Music && list.indexOfEx((Music) o) < 0 && !containsEx(added, (Music) o)) {
                added.add(o);
            }
        }
        if (added.isEmpty()) {
            // Nothing new: answers where the first song already sits, or 0 when the input held no
            // Music.
            return first == null ? 0 : list.indexOfEx(first);
        }
        // The whole batch is refused rather than cut; with 2999 songs, adding 2 gives 3001 > 3000,
        // so -2 is answered and nothing is added.
        if (isCapped(list.getType()) && list.size() + added.size() > MAX_LIST_SIZE) {
            notifyOverflow(listName);
            return -2;
        }
        stampEntry(added);
        list.addAll(added);
        if (!storeMusics(list)) {
            list.removeAll(added);
            return -1;
        }
        notifyUpdate(listName, added, null);
        return list.indexOfEx(first);
    }

    /**
     * Gives songs entering a list the time they enter (Music.createTime, stored with the list's
     * rows; COMPARE_BY_TIME puts the latest first), later for each insert than for the one before. A
     * song object that another list holds keeps the time it entered that one.
     */
    private void stampEntry(List songs) {
        // Each insert gets a time later than the one before: with a previous time of 1000 and a
        // clock still at 1000, this insert gets 1001.
        long time;
        synchronized (this) {
            time = lastEntryTime = Math.max(System.currentTimeMillis(), lastEntryTime + 1);
        }
        // Compared by identity, so only that very object in some list counts as held, not an equal
        // copy.
        Set<Music> held = Collections.newSetFromMap(new IdentityHashMap<Music, Boolean>());
        synchronized (lists) {
            for (MusicListInner list : lists.values()) {
                for (int i = 0; i < list.size(); i++) {
                    held.add(list.get(i));
                }
            }
        }
        for (Object o : songs) {
            if (!held.contains(o)) {
                ((Music) o).createTime = time;
            }
        }
    }

    /**
     * Same song (Music.equalsEx) already among the songs.
     */
    private static boolean containsEx(List songs, Music music) {
        for (Object o : songs) {
            if (((Music) o).equalsEx(music)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean deleteMusic(String listName) {
        MusicListInner list = find(listName);
        if (list == null) {
            return false;
        }
        List removed = list.toList();
        list.clear();
        if (!storeMusics(list)) {
            list.addAll(removed);
            return false;
        }
        notifyUpdate(listName, null, removed);
        return true;
    }

    @Override
    public boolean deleteMusic(String listName, Music music) {
        // Also true when no song matched, since deleteMusicEx answers 0 then; false only for an
        // unknown list, null input or a failed write.
        return deleteMusicEx(listName, music) >= 0;
    }

    @Override
    public boolean deleteMusic(String listName, List musics) {
        return deleteMusicEx(listName, musics) >= 0;
    }

    @Override
    public int deleteMusicEx(String listName, Music music) {
        if (music == null) {
            return -1;
        }
        List one = new ArrayList(1);
        one.add(music);
        return deleteMusicEx(listName, one);
    }

    @Override
    public int deleteMusicEx(String listName, List musics) {
        MusicListInner list = find(listName);
        if (list == null || musics == null) {
            return -1;
        }
        List removed = new ArrayList();
        for (Object o : musics) {
            if (o instanceof Music) {
                int index = list.indexOfEx((Music) o);
                // A second given song matching the same entry is not collected again.
                if (index >= 0 && !removed.contains(list.get(index))) {
                    removed.add(list.get(index));
                }
            }
        }
        if (removed.isEmpty()) {
            return 0;
        }
        // A full copy, so a failed write restores the list in its original order.
        List before = list.toList();
        list.removeAll(removed);
        if (!storeMusics(list)) {
            list.clear();
            list.addAll(before);
            return -1;
        }
        notifyUpdate(listName, null, removed);
        return removed.size();
    }

    @Override
    public boolean sortMusic(String listName, Comparator comparator) {
        MusicListInner list = find(listName);
        if (list == null || comparator == null || list.size() < 2) {
            return list != null;
        }
        List songs = list.toList();
        // Two copies: one gets sorted, the other is kept untouched for restoring.
        List original = list.toList();
        Collections.sort(songs, comparator);
        list.clear();
        list.addAll(songs);
        if (!storeMusics(list)) {
            list.clear();
            list.addAll(original);
            return false;
        }
        // The whole sorted list is sent as updated.
        notifyUpdate(listName, songs, null);
        return true;
    }

    @Override
    public boolean modifyMusicInfo(MusicList musicList, Music music) {
        if (music == null) {
            return false;
        }
        relateModifyMusic(music);
        return true;
    }

    @Override
    public void relateModifyMusic(Music music) {
        if (music == null) {
            return;
        }
        List<MusicListInner> all;
        synchronized (lists) {
            all = new ArrayList<MusicListInner>(lists.values());
        }
        for (MusicListInner list : all) {
            int index = list.indexOfEx(music);
            if (index >= 0) {
                Music old = list.get(index);
                list.remove(old);
                list.addAt(index, music);
                if (!storeMusics(list)) {
                    list.remove(music);
                    list.addAt(index, old);
                    continue;
                }
                List updated = new ArrayList(1);
                updated.add(music);
                notifyUpdate(list.getName(), updated, null);
            }
        }
    }

    @Override
    public boolean isMusicInLists(Music music) {
        if (music == null) {
            return false;
        }
        synchronized (lists) {
            for (MusicListInner list : lists.values()) {
                if (isInsertable(list.getType()) && list.indexOfEx(music) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isListWifiDownOpened(String listName) {
        MusicListInner list = find(listName);
        return list != null && list.isWifiDownOpened();
    }

    @Override
    public void setListWifiDownOpenOrClose(final String listName, final boolean open) {
        MusicListInner list = find(listName);
        if (list == null || !list.isUseWifiDown()) {
            return;
        }
        list.setWifiDownOpened(open);
        updateListRow(list);
        notifyList(new Message2<ListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_OnWifiDownFlagChanged(listName, open);
            }
        });
    }

    /**
     * No Wi-Fi download runs from the list module, so no song of a list is being downloaded by
     * it.
     */
    @Override
    public boolean isWiFiDowningMusic(MusicList list, Music music) {
        return false;
    }

    /**
     * Likewise no list is being downloaded by it.
     */
    @Override
    public boolean isListWifiDownloading(MusicList list) {
        return false;
    }
}
