/*
 * Exercises ListMgrImpl against the real kwplayer.db through KuwoDatabaseHelper. After each
 * manager call, the stored rows are checked with raw SQL over v3_list and v3_music, joined on
 * listid. The main test takes one list through validation, creation, inserts, both sorts, a
 * rename, a song deletion and a list deletion, and each step relies on the state the step before
 * it left. The upgrade tests build bare in-memory tables and run a single DatabaseUpdateManager
 * step on them. The last test checks where DatabaseContext puts database files while external
 * storage is mounted.
 */
package cn.zenrevik.mod.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.database.DatabaseContext;
import cn.zenrevik.base.database.DatabaseUpdateManager;
import cn.zenrevik.base.database.KuwoDatabaseHelper;
import cn.zenrevik.base.utils.SDCardUtils2;
import cn.zenrevik.mod.list.IListMgr.NameErrorType;
import cn.zenrevik.player.App;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** Lists are created, renamed, ordered and deleted in kwplayer.db (v3_list, v3_music); the file stays where it is and upgrades keep its columns. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ListMgrImplTest {

    private static Music song(long rid, String name) {
        Music music = new Music();
        music.rid = rid;
        music.name = name;
        music.artist = "artist";
        music.album = "album";
        return music;
    }

    /**
     * ORDER BY m.id makes the returned order the order of the rows' ids, so a sort check passes
     * only if the stored rows themselves are rewritten.
     */
    private static List<Long> storedRids(String listName) {
        SQLiteDatabase db = KuwoDatabaseHelper.getInstance().getReadableDatabase();
        Cursor c = db.rawQuery("SELECT m.rid FROM v3_music m JOIN v3_list l ON m.listid = l.id"
                + " WHERE l.name = ? ORDER BY m.id", new String[]{listName});
        List<Long> rids = new ArrayList<Long>();
        while (c.moveToNext()) {
            rids.add(c.getLong(0));
        }
        c.close();
        return rids;
    }

    /**
     * Counts v3_list rows with exactly this name, which shows duplicates, renames and deletions in
     * the file itself.
     */
    private static int storedLists(String listName) {
        SQLiteDatabase db = KuwoDatabaseHelper.getInstance().getReadableDatabase();
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM v3_list WHERE name = ?", new String[]{listName});
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void createRenameOrderAndDeleteAreStored() {
        ListMgrImpl mgr = ListMgrImpl.getInstance();
        // After init the manager must report ready, and both built-in lists must already exist.
        mgr.init();
        assertTrue(mgr.isReady());
        assertNotNull(mgr.getList(ListType.LIST_LOCAL_ALL.getName()));
        assertNotNull(mgr.getList(ListType.LIST_MY_FAVORITE.getName()));

        // A blank name is EMPTY and a slash is ILLEGAL_CHAR. The 21-character name is TOO_LONG.
        // "run" is OK only until a list with that name exists.
        assertEquals(NameErrorType.EMPTY, mgr.vaildListName(" "));
        assertEquals(NameErrorType.ILLEGAL_CHAR, mgr.vaildListName("a/b"));
        assertEquals(NameErrorType.TOO_LONG, mgr.vaildListName("一二三四五六七八九十一二三四五六七八九十一"));
        assertEquals(NameErrorType.OK, mgr.vaildListName("run"));
        assertNotNull(mgr.insertList(ListType.LIST_USER_CREATE, "run"));
        assertEquals(NameErrorType.EXISTS_NAME, mgr.vaildListName("run"));
        // A second insert under the same name returns null, and the count below proves no second
        // row was written.
        assertNull(mgr.insertList(ListType.LIST_USER_CREATE, "run"));
        assertEquals(1, storedLists("run"));

        // The first two songs return 0 and 1. Re-adding rid 1 returns 0 again and stores no extra
        // row, so the count stays 2.
        assertEquals(0, mgr.insertMusic("run", song(1, "b")));
        assertEquals(1, mgr.insertMusic("run", song(2, "a")));
        assertEquals(0, mgr.insertMusic("run", song(1, "b")));
        assertEquals(2, storedRids("run").size());
        // Sorting by name puts "a" (rid 2) before "b" (rid 1) in the stored rows.
        assertTrue(mgr.sortMusic("run", Music.COMPARE_BY_NAME));
        assertEquals(Long.valueOf(2), storedRids("run").get(0));
        assertEquals(Long.valueOf(1), storedRids("run").get(1));
        // Each song takes the time it enters: by added time the latest comes first. The same song
        // put into another list too keeps its time in this one.
        Music latest = song(3, "c");
        // The insert returns 2 for the third song and sets createTime on the Music object. The
        // later insert into the favorites must leave that time unchanged.
        assertEquals(2, mgr.insertMusic("run", latest));
        long entered = latest.createTime;
        mgr.insertMusic(ListType.LIST_MY_FAVORITE.getName(), latest);
        assertEquals(entered, latest.createTime);
        assertTrue(mgr.sortMusic("run", Music.COMPARE_BY_TIME));
        // With the newest first, the order is rid 3, rid 2, rid 1, the reverse of insertion.
        assertEquals(Arrays.asList(3L, 2L, 1L), storedRids("run"));

        // After the rename, the old name is gone from both the manager and the file, and the new
        // name owns all three songs.
        assertTrue(mgr.changeListName("run", "morning run"));
        assertNull(mgr.getList("run"));
        assertEquals(0, storedLists("run"));
        assertEquals(1, storedLists("morning run"));
        assertEquals(3, storedRids("morning run").size());

        // Deleting the song with rid 2 returns 1 and leaves two rows.
        assertEquals(1, mgr.deleteMusicEx("morning run", song(2, "a")));
        assertEquals(2, storedRids("morning run").size());

        // A second delete of the same list returns false. Deleting the list also removes its song
        // rows.
        assertTrue(mgr.deleteList("morning run"));
        assertFalse(mgr.deleteList("morning run"));
        assertEquals(0, storedLists("morning run"));
        assertEquals(0, storedRids("morning run").size());
    }

    /** A column the table already has keeps its values when an upgrade adds it again. */
    @Test
    public void upgradeKeepsExistingColumn() {
        // create(null) opens an in-memory database, so the upgrade runs on a table that has
        // bkpicurl but no bkurldate.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE v3_music (id INTEGER PRIMARY KEY, bkpicurl TEXT)");
        db.execSQL("INSERT INTO v3_music (bkpicurl) VALUES ('pic.jpg')");
        DatabaseUpdateManager.getInstance().updateLevel7(db);
        // Selecting bkurldate works only if the upgrade added it, and bkpicurl must still hold its
        // value.
        Cursor c = db.rawQuery("SELECT bkpicurl, bkurldate FROM v3_music", null);
        assertTrue(c.moveToFirst());
        assertEquals("pic.jpg", c.getString(0));
        c.close();
        db.close();
    }

    /** An upgrade from the first version keeps a finished download's song for the downloaded list. */
    @Test
    public void upgradeKeepsFinishedDownloadSong() {
        // A first-version schema: resource 7 holds r_mid 42 and is marked completed. Task 1 is in
        // state 5 with 5000 of 5000 bytes and points at resource 7 through t_entity_id.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE resource (_id INTEGER PRIMARY KEY, r_mid INTEGER, r_dir_flag INTEGER, r_is_completed INTEGER, r_path TEXT)");
        db.execSQL("CREATE TABLE task (_id INTEGER PRIMARY KEY, t_type INTEGER, t_state INTEGER, t_downloaded_bytes INTEGER, t_total_bytes INTEGER, t_entity_id INTEGER)");
        db.execSQL("INSERT INTO resource VALUES (7, 42, 2, 1, 'song.mp3')");
        db.execSQL("INSERT INTO task VALUES (1, 0, 5, 5000, 5000, 7)");
        // After updateLevel1, the finished task must carry the resource's r_mid, 42, in a
        // t_extra_id column.
        DatabaseUpdateManager.getInstance().updateLevel1(db);
        Cursor c = db.rawQuery("SELECT t_extra_id FROM task WHERE t_state = 5", null);
        assertTrue(c.moveToFirst());
        assertEquals(42, c.getInt(0));
        c.close();
        db.close();
    }

    /** Another database's file on the card takes only that database there: kwplayer.db stays inside. */
    @Test
    public void cardDatabaseLeavesOthersInside() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SDCardUtils2.register();
        // The static base path is read by reflection. A file created under it makes other.db count
        // as a database on the card.
        Field base = DatabaseContext.class.getDeclaredField("sdCardDBPathBase");
        base.setAccessible(true);
        File card = new File(base.get(null) + "other.db");
        card.getParentFile().mkdirs();
        assertTrue(card.createNewFile());
        Context app = RuntimeEnvironment.getApplication();
        // other.db resolves to the card file, while kwplayer.db still resolves to the app's own
        // database path even though storage is mounted.
        assertEquals(card, new DatabaseContext(app, "other.db").getDatabasePath("other.db"));
        assertEquals(app.getDatabasePath("kwplayer.db"), new DatabaseContext(app, "kwplayer.db").getDatabasePath("kwplayer.db"));
    }
}
