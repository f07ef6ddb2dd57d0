/*
 * Stores game download tasks in the game table, one row per g_sid, through a lazily created
 * singleton whose public methods are synchronized on that instance. addDownTask writes a whole
 * row, replacing any earlier row for the game. The update methods change a few columns of an
 * existing row, and the two list queries rebuild UrlDownloadTask objects, split by whether t_state
 * equals Finished's ordinal. States are stored as DownloadState ordinals, so reordering that enum
 * changes what stored rows read back as. Every database call sits in a try block that drops its
 * exception, so callers get no error result.
 */
package cn.zenrevik.mod.gamehall;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.base.database.DatabaseCenter;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.gamehall.bean.GameInfo;

import java.util.List;

/**
 * Keeps the game download tasks in the [game] table of the app database, one row per game
 * (g_sid = the game id), so the download lists survive a restart.
 */
public class DownloadDBMgr {
    private static final String TABLE = "game";
    /**
     * One placeholder, filled by idArg with the game id.
     */
    private static final String WHERE_ID = "g_sid=?";

    private static DownloadDBMgr instance;

    /**
     * Synchronized on the class, so two first callers cannot create two instances.
     */
    public static synchronized DownloadDBMgr getInstance() {
        if (instance == null) {
            instance = new DownloadDBMgr();
        }
        return instance;
    }

    /**
     * Each operation asks DatabaseCenter for the writable database instead of keeping one.
     */
    private SQLiteDatabase db() {
        return DatabaseCenter.getInstance().getWritableDatabase();
    }

    /**
     * For example, 42 gives {"42"} for WHERE_ID.
     */
    private static String[] idArg(int gameId) {
        return new String[] { String.valueOf(gameId) };
    }

    /**
     * Keeps text columns at "" rather than NULL when a game field is missing.
     */
    private static String notNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Columns shared by add and update. Sizes are stored as text of a long. t_downsize is derived
     * by truncation: totalSize 2000 and progress 0.5 store "1000". g_path is put only when
     * non-null, so an update never blanks a stored path.
     */
    private static ContentValues taskValues(UrlDownloadTask task) {
        ContentValues v = new ContentValues();
        v.put("t_filesize", String.valueOf(task.totalSize));
        v.put("t_downsize", String.valueOf((long) (task.totalSize * task.progress)));
        v.put("t_progress", task.progress);
        v.put("t_state", task.state.ordinal());
        if (task.localPath != null) {
            v.put("g_path", task.localPath);
        }
        return v;
    }

    public synchronized void addDownTask(UrlDownloadTask task) {
        // Without a GameInfo in extra there is no game id to key the row on.
        if (task == null || !(task.extra instanceof GameInfo)) {
            return;
        }
        GameInfo game = (GameInfo) task.extra;
        ContentValues v = taskValues(task);
        v.put("g_sid", game.mId);
        v.put("g_name", notNull(game.mName));
        v.put("g_img", notNull(game.mImageUrl));
        v.put("g_desc", notNull(game.mDesc));
        v.put("g_size", notNull(game.mSize));
        v.put("g_num", game.mNumber);
        v.put("g_url", notNull(task.url));
        v.put("g_version", notNull(game.mVersion));
        v.put("g_package_name", notNull(game.mPackageName));
        // Overrides the g_path from taskValues, so here a null path is stored as "".
        v.put("g_path", notNull(task.localPath));
        v.put("g_is_completed", game.mIsCompleted ? 1 : 0);
        v.put("g_is_invoke_install", game.mIsInstall ? 1 : 0);
        v.put("g_type", notNull(game.mGameType));
        try {
            SQLiteDatabase db = db();
            // Deleting first keeps a single row per game, and also drops any t_finishtime the old
            // row had.
            db.delete(TABLE, WHERE_ID, idArg(game.mId));
            db.insert(TABLE, null, v);
        } catch (Exception e) {
        }
    }

    /**
     * Only changes an existing row; if none matches the id, nothing is inserted. g_is_completed
     * follows the task state here, not GameInfo.mIsCompleted as in addDownTask.
     */
    public synchronized void updateDownTask(UrlDownloadTask task) {
        if (task == null || !(task.extra instanceof GameInfo)) {
            return;
        }
        ContentValues v = taskValues(task);
        v.put("g_is_completed", task.state == DownloadState.Finished ? 1 : 0);
        update(((GameInfo) task.extra).mId, v);
    }

    /**
     * Expects a DownloadState ordinal; readTask turns out-of-range values into Paused.
     */
    public synchronized void updateDownState(int gameId, int state) {
        ContentValues v = new ContentValues();
        v.put("t_state", state);
        update(gameId, v);
    }

    /**
     * getDownedsList sorts by this column, newest first.
     */
    public synchronized void updateFinishTime(int gameId, long time) {
        ContentValues v = new ContentValues();
        v.put("t_finishtime", time);
        update(gameId, v);
    }

    /**
     * readTask treats only 1 as installed.
     */
    public synchronized void updateInstallState(int gameId, int installed) {
        ContentValues v = new ContentValues();
        v.put("g_is_invoke_install", installed);
        update(gameId, v);
    }

    /**
     * Not synchronized itself; it is reached only from the synchronized methods above.
     */
    private void update(int gameId, ContentValues v) {
        try {
            db().update(TABLE, v, WHERE_ID, idArg(gameId));
        } catch (Exception e) {
        }
    }

    public synchronized void delDownTask(int gameId) {
        try {
            db().delete(TABLE, WHERE_ID, idArg(gameId));
        } catch (Exception e) {
        }
    }

    public synchronized void clearAll() {
        try {
            db().delete(TABLE, null, null);
        } catch (Exception e) {
        }
    }

    /** Fills list with the tasks not finished yet, oldest first. */
    public synchronized void getDowningList(List list) {
        // Every state other than Finished lands here, including values readTask maps to Paused.
        query(list, "t_state<>?", new String[] { String.valueOf(DownloadState.Finished.ordinal()) }, "_id");
    }

    /** Fills list with the finished tasks, last finished first. */
    public synchronized void getDownedsList(List list) {
        // SQLite orders NULL lowest, so finished rows never given a finish time come last.
        query(list, "t_state=?", new String[] { String.valueOf(DownloadState.Finished.ordinal()) }, "t_finishtime DESC");
    }

    /**
     * Appends to list without clearing it; if reading fails partway, the rows read so far stay in
     * it.
     */
    private void query(List list, String where, String[] args, String order) {
        if (list == null) {
            return;
        }
        Cursor c = null;
        try {
            // A null column list returns all columns, which readTask needs.
            c = db().query(TABLE, null, where, args, null, null, order);
            while (c.moveToNext()) {
                list.add(readTask(c));
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * task.url and task.localPath are copied from the GameInfo just filled, so the two agree.
     * t_downsize and t_finishtime are not read back.
     */
    private static UrlDownloadTask readTask(Cursor c) {
        GameInfo game = new GameInfo();
        game.mId = c.getInt(c.getColumnIndex("g_sid"));
        game.mName = c.getString(c.getColumnIndex("g_name"));
        game.mImageUrl = c.getString(c.getColumnIndex("g_img"));
        game.mDesc = c.getString(c.getColumnIndex("g_desc"));
        game.mSize = c.getString(c.getColumnIndex("g_size"));
        game.mNumber = c.getInt(c.getColumnIndex("g_num"));
        game.mUrl = c.getString(c.getColumnIndex("g_url"));
        game.mVersion = c.getString(c.getColumnIndex("g_version"));
        game.mPackageName = c.getString(c.getColumnIndex("g_package_name"));
        game.mPath = c.getString(c.getColumnIndex("g_path"));
        game.mIsCompleted = c.getInt(c.getColumnIndex("g_is_completed")) == 1;
        game.mIsInstall = c.getInt(c.getColumnIndex("g_is_invoke_install")) == 1;
        game.mGameType = c.getString(c.getColumnIndex("g_type"));

        UrlDownloadTask task = new UrlDownloadTask();
        task.extra = game;
        task.url = game.mUrl;
        task.localPath = game.mPath;
        task.progress = c.getFloat(c.getColumnIndex("t_progress"));
        try {
            // t_filesize is text; if it does not parse, totalSize keeps the value a new
            // UrlDownloadTask starts with.
            task.totalSize = Long.parseLong(c.getString(c.getColumnIndex("t_filesize")));
        } catch (Exception e) {
        }
        int state = c.getInt(c.getColumnIndex("t_state"));
        DownloadState[] states = DownloadState.values();
        // Guards the array lookup: a stored 99 with fewer constants reads back as Paused.
        task.state = state >= 0 && state < states.length ? states[state] : DownloadState.Paused;
        return task;
    }
}
