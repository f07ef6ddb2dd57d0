/*
 * Opens the app's single SQLite database once, while the class initializes, and hands that same
 * handle to every caller of getReadableDatabase and getWritableDatabase. The constructor asks
 * SQLiteOpenHelper for the writable database, which runs onCreate, onUpgrade or onDowngrade as
 * needed; onCreate builds the tables, and onUpgrade reruns it before chaining the numbered
 * DatabaseUpdateManager steps from the stored version up to the target. If the first open fails,
 * the constructor gathers file-system diagnostics, calls DatabaseContext.useSDCard and retries,
 * uploads the report, and rethrows only if the retry also failed. Callers can take and release a
 * ReentrantLock through lock and unlock, and backupDatabase copies the database file to a
 * directory from PathUtils.
 */
package cn.zenrevik.base.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.Log2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.PageTrace;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.player.App;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class KuwoDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Context handed to SQLiteOpenHelper. Static blocks run in textual order, so the first block
     * sets this before the second one builds the instance whose constructor reads it.
     */
    private static Context appContext = null;
    /**
     * Sole instance, created eagerly during class initialization and returned by getInstance.
     */
    private static KuwoDatabaseHelper instance = null;
    /**
     * File name used both to open the database and to find its file for backups; it is not final,
     * so a later reassignment would make backups look for a different file than the one that was
     * opened.
     */
    public static String DB_NAME = "kwplayer.db";

    /**
     * Schema run by onCreate. ON CONFLICT IGNORE on the NOT NULL g_sid and g_net_type columns
     * makes SQLite skip an insert whose value there is NULL instead of failing it; g_net_type has
     * a default, so only an explicit NULL triggers that. The tab characters are plain whitespace
     * to SQLite.
     */
    public static String GAME_TABLE_SQL = "CREATE TABLE IF NOT EXISTS [game] ("
            + "[_id]  \t\t\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + "[g_sid]  \t\t\tINTEGER NOT NULL ON CONFLICT IGNORE COLLATE BINARY, "
            + "[g_name]  \t\t\tTEXT NOT NULL, "
            + "[g_img]  \t\t\tTEXT NOT NULL, "
            + "[g_desc]  \t\t\tTEXT NOT NULL, "
            + "[g_size]  \t\t\tTEXT NOT NULL, "
            + "[g_net_type]  \t\tINTEGER NOT NULL ON CONFLICT IGNORE COLLATE BINARY DEFAULT (0),"
            + "[g_num]  \t\t\t\tINTEGER NOT NULL, "
            + "[g_url]  \t\t\t\tTEXT NOT NULL, "
            + "[g_version]  \t\t\tTEXT NOT NULL, "
            + "[g_package_name]  \t\tTEXT NOT NULL, "
            + "[g_path]  \t\t\t\tTEXT NOT NULL, "
            + "[g_is_completed]\t\tINTEGER NOT NULL DEFAULT (0), "
            + "[g_is_invoke_install] \tINTEGER NOT NULL DEFAULT (0), "
            + "[g_type]  \t\t\t\tTEXT NOT NULL, "
            + "[t_filesize]  \t\t\tTEXT , "
            + "[t_downsize]  \t\t\tTEXT , "
            + "[t_progress]  \t\t\tREAL NOT NULL DEFAULT (0.0), "
            + "[t_state]  \t\t\tINTEGER NOT NULL DEFAULT (0), "
            + "[t_finishtime]\t\t\tINTEGER NOT NULL DEFAULT (0)"
            + ") ";


    /**
     * Schema run at the end of onCreate; as in the game table, an insert with a NULL g_sid is
     * skipped rather than rejected, and every column from g_type to g_standby3 accepts NULL.
     */
    public static String RECENT_GAME_TABLE_SQL = "CREATE TABLE IF NOT EXISTS [recent_game] ("
            + "[_id]  \t\t\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + "[g_sid]  \t\t\tINTEGER NOT NULL ON CONFLICT IGNORE COLLATE BINARY, "
            + "[g_name]  \t\t\tTEXT NOT NULL, "
            + "[g_img]  \t\t\tTEXT NOT NULL, "
            + "[g_web]  \t\t\tTEXT NOT NULL, "
            + "[g_sdk]  \t\t\tTEXT NOT NULL, "
            + "[g_desc]  \t\t\tTEXT NOT NULL, "
            + "[g_type]  \t\t\tTEXT , "
            + "[g_num]  \t\t\tINTEGER , "
            + "[g_url]  \t\t\t\tTEXT , "
            + "[g_net_type]  \t\tINTEGER ,"
            + "[g_package_name]  \t\tTEXT ,"
            + "[g_standby1]  \t\t\tTEXT , "
            + "[g_standby2]  \t\t\tTEXT , "
            + "[g_standby3]  \t\t\tINTEGER , "
            + "[t_finishtime]\t\t\tINTEGER NOT NULL DEFAULT (0)"
            + ") ";

    /**
     * Guards critical sections that callers define through lock and unlock; no database call
     * inside this class takes it.
     */
    private Lock lock;
    /**
     * Name passed to the latest lock call; each call overwrites it, including reentrant ones, and
     * unlock leaves it as it is.
     */
    private String lockOwner;
    /**
     * Handle opened in the constructor and returned by both getter overrides.
     */
    private SQLiteDatabase database;

    static {
        // Any Throwable while building the DatabaseContext, errors included, falls back to the
        // plain application context, so the helper can still be constructed.
        try {
            appContext = new DatabaseContext(App.getInstance().getApplicationContext(), DB_NAME);
        } catch (Throwable e) {
            appContext = App.getInstance().getApplicationContext();
        }
    }

    static {
        // If the constructor throws here, the first use of the class gets
        // ExceptionInInitializerError and every later use gets NoClassDefFoundError.
        instance = new KuwoDatabaseHelper();
    }

    /**
     * Private, so the only instance is the one the static block creates.
     */
    private KuwoDatabaseHelper() {
        // Version 11 is the target: SQLiteOpenHelper compares it with the version stored in the
        // file and calls onCreate for a new file, onUpgrade with newVersion 11 for an older one,
        // and onDowngrade for a newer one.
        super(appContext, DB_NAME, null, 11);
        lock = new ReentrantLock();
        // Whether a usable handle exists; false from the first failure until the retry succeeds.
        boolean open = true;

        // Seeded from the clock and used only to pick a throwaway test file name while diagnosing
        // a failed open.
        Random rand = new Random(System.currentTimeMillis());

        // Collects the report that is uploaded, and on final failure recorded, after a failed
        // open.
        StringBuilder builder = new StringBuilder();
        try {
            // This must be the superclass method, because the override below returns the database
            // field, which is still null here. This call is what runs onCreate, onUpgrade or
            // onDowngrade, so an exception thrown by any of them lands in the catch below.
            database = super.getWritableDatabase();

            // Runs on every construction, so the mvdown table exists whether onCreate, onUpgrade
            // or neither ran; IF NOT EXISTS makes the repeat harmless. It does not go through
            // execSafely, so an SQL failure here also enters the diagnostic path.
            database.execSQL("CREATE TABLE IF NOT EXISTS [mvdown] ("
                    + "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                    + "[listid] INTEGER NOT NULL DEFAULT (0), "
                    + "[rid] INTEGER, " + "[name] TEXT NOT NULL, "
                    + "[artist] TEXT NOT NULL, " + "[artistid] INTEGER, "
                    + "[album] TEXT NOT NULL, " + "[duration] INTEGER, "
                    + "[hot] INTEGER, " + "[source] TEXT NOT NULL, "
                    + "[resource] TEXT NOT NULL, " + "[hasmv] INTEGER, "
                    + "[mvquality] TEXT NOT NULL,"
                    + "[haskalaok] INTEGER, "
                    + "[downsize] INTEGER, "
                    + "[downquality] TEXT NOT NULL, "
                    + "[filepath] TEXT NOT NULL, " + "[fileformat] TEXT NOT NULL, "
                    + "[filesize] INTEGER, " + "[createtime] TEXT,"
                    + "[mviconurl] \t\t\tTEXT" + ")");
        } catch (RuntimeException e) {
            // Collect diagnostics about the database location, then retry on the sdcard
            open = false;
            // The report starts with the original exception, the same one that is rethrown if the
            // retry fails too.
            builder.append(KwDebug.throwable2String(e));

            // Resolved through the application context rather than appContext, so this checks the
            // default database location. If the file exists, its path and length in bytes are
            // reported; otherwise the code probes whether the directory accepts new files.
            File file = App.getInstance().getApplicationContext().getDatabasePath(DB_NAME);
            if (file.exists()) {
                builder.append("\ndbfile exist:").append(file.getPath());
                builder.append(" size:").append(file.length());
            } else {
                try {
                    // Creating and then deleting the file tests whether the database directory is
                    // writable without leaving anything behind.
                    file.createNewFile();
                    file.delete();
                    builder.append("\ncreate new file success");
                } catch (IOException ex) {
                    builder.append("\ncreate new file fail:").append(KwDebug.throwable2String(ex));

                    // A second probe with a random name from test0.db to test9999.db, since
                    // nextInt(10000) returns 0 to 9999, tells a problem with this one name apart
                    // from one with the whole directory.
                    File file2 = App.getInstance().getApplicationContext().getDatabasePath(String.format("test%d.db", rand.nextInt(10000)));
                    try {
                        file2.createNewFile();
                        file2.delete();
                        builder.append("\ncreate new rand file success");
                    } catch (IOException ex2) {
                        builder.append("\ncreate new rand file fail:").append(KwDebug.throwable2String(ex2));
                    }
                }
            }

            // Only SQLException is caught around the retry; SQLiteException is a subclass, so
            // failed opens are covered, but any other runtime exception from the retry leaves the
            // constructor before the report is uploaded.
            try {
                // The database name is passed to DatabaseContext.useSDCard before reopening
                // through the superclass method, which again runs onCreate, onUpgrade or
                // onDowngrade as needed.
                DatabaseContext.useSDCard(DB_NAME);
                database = super.getWritableDatabase();
                builder.append("\nuse sdcard success");
                open = true;
            } catch (SQLException e2) {
                builder.append("\nretry failed:").append(e2);
            }

            // Uploaded whether or not the retry worked, so a failed first open is reported even
            // when the retry recovers.
            Log2.uploadText(builder.toString(), "");

            // Still no handle after the retry: wait five seconds, with an interrupt swallowed,
            // record the report with PageTrace, then rethrow the first exception rather than the
            // retry's.
            if (!open) {
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException e2) {
                }
                PageTrace.record(builder.toString());
                throw e;
            }
        }

        // In debug builds each successful construction starts a copy of the database file on a
        // worker thread through BackupRunnable; a failed open has already thrown before this
        // point.
        if (AppEnvironment.isDebug) {
            TaskExecutor.runThread(ThreadType.NORMAL, new BackupRunnable(this));
        }
    }

    /**
     * Returns the instance built during class initialization after calling
     * KwDebug.mustFromMainProgress. Because the instance is built when the class first
     * initializes, that call runs only after the constructor has finished.
     */
    public static KuwoDatabaseHelper getInstance() {
        KwDebug.mustFromMainProgress();
        return instance;
    }

    /**
     * The chain is cumulative: for a stored version k from 1 to 10 it runs updateLevel k through
     * updateLevel 10 in ascending order, so oldVersion 7 runs levels 7, 8, 9 and 10. Any other
     * oldVersion runs nothing. This is the only branch onUpgrade takes through this class, whose
     * constructor passes version 11.
     */
    private void upgradeTo11(SQLiteDatabase dbLite, int oldVersion) {
        if (oldVersion == 1) {
            DatabaseUpdateManager.getInstance().updateLevel1(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel2(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel9(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel10(dbLite);
        } else if (oldVersion == 2) {
            DatabaseUpdateManager.getInstance().updateLevel2(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel9(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel10(dbLite);
        } else if (oldVersion == 3) {
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel9(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel10(dbLite);
        } else if (oldVersion == 4) {
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel9(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel10(dbLite);
        } else if (oldVersion == 5) {
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel9(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel10(dbLite);
        } else if (oldVersion == 6) {
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel9(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel10(dbLite);
        } else if (oldVersion == 7) {
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel9(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel10(dbLite);

        } else if (oldVersion == 8) {
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel9(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel10(dbLite);
        } else if (oldVersion == 9) {
            DatabaseUpdateManager.getInstance().updateLevel9(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel10(dbLite);
        } else if (oldVersion == 10) {
            DatabaseUpdateManager.getInstance().updateLevel10(dbLite);
        }
    }

    /**
     * Runs one statement; an SQLException is passed to KwDebug.classicAssert with false and the
     * method then returns normally, so onCreate goes on to its next statement. Other runtime
     * exceptions are not caught.
     */
    private void execSafely(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            KwDebug.classicAssert(false, e);
        }
    }

    /**
     * Same cumulative pattern with target 10: levels oldVersion through 9, so oldVersion 8 runs 8
     * and 9; oldVersion 10 or above runs nothing. onUpgrade reaches this only when newVersion is
     * 10.
     */
    private void upgradeTo10(SQLiteDatabase dbLite, int oldVersion) {
        if (oldVersion == 1) {
            DatabaseUpdateManager.getInstance().updateLevel1(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel2(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel9(dbLite);
        } else if (oldVersion == 2) {
            DatabaseUpdateManager.getInstance().updateLevel2(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel9(dbLite);
        } else if (oldVersion == 3) {
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel9(dbLite);
        } else if (oldVersion == 4) {
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel9(dbLite);
        } else if (oldVersion == 5) {
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel9(dbLite);
        } else if (oldVersion == 6) {
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel9(dbLite);
        } else if (oldVersion == 7) {
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel9(dbLite);

        } else if (oldVersion == 8) {
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel9(dbLite);
        } else if (oldVersion == 9) {
            DatabaseUpdateManager.getInstance().updateLevel9(dbLite);
        }
    }

    /**
     * Target 9: levels oldVersion through 8, so oldVersion 5 runs 5, 6, 7 and 8.
     */
    private void upgradeTo9(SQLiteDatabase dbLite, int oldVersion) {
        if (oldVersion == 1) {
            DatabaseUpdateManager.getInstance().updateLevel1(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel2(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
        } else if (oldVersion == 2) {
            DatabaseUpdateManager.getInstance().updateLevel2(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
        } else if (oldVersion == 3) {
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
        } else if (oldVersion == 4) {
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
        } else if (oldVersion == 5) {
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
        } else if (oldVersion == 6) {
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
        } else if (oldVersion == 7) {
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);

        } else if (oldVersion == 8) {
            DatabaseUpdateManager.getInstance().updateLevel8(dbLite);
        }
    }

    /**
     * Target 8: levels oldVersion through 7, so oldVersion 1 runs all seven levels from 1 to 7.
     */
    private void upgradeTo8(SQLiteDatabase dbLite, int oldVersion) {
        if (oldVersion == 1) {
            DatabaseUpdateManager.getInstance().updateLevel1(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel2(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
        } else if (oldVersion == 2) {
            DatabaseUpdateManager.getInstance().updateLevel2(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
        } else if (oldVersion == 3) {
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
        } else if (oldVersion == 4) {
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
        } else if (oldVersion == 5) {
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
        } else if (oldVersion == 6) {
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
        } else if (oldVersion == 7) {
            DatabaseUpdateManager.getInstance().updateLevel7(dbLite);
        }
    }

    /**
     * Target 7: levels oldVersion through 6, so oldVersion 4 runs 4, 5 and 6.
     */
    private void upgradeTo7(SQLiteDatabase dbLite, int oldVersion) {
        if (oldVersion == 1) {
            DatabaseUpdateManager.getInstance().updateLevel1(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel2(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
        } else if (oldVersion == 2) {
            DatabaseUpdateManager.getInstance().updateLevel2(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
        } else if (oldVersion == 3) {
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
        } else if (oldVersion == 4) {
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
        } else if (oldVersion == 5) {
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);

        } else if (oldVersion == 6) {
            DatabaseUpdateManager.getInstance().updateLevel6(dbLite);
        }
    }

    /**
     * Target 6: levels oldVersion through 5, so oldVersion 3 runs 3, 4 and 5.
     */
    private void upgradeTo6(SQLiteDatabase dbLite, int oldVersion) {
        if (oldVersion == 1) {
            DatabaseUpdateManager.getInstance().updateLevel1(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel2(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
        } else if (oldVersion == 2) {
            DatabaseUpdateManager.getInstance().updateLevel2(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
        } else if (oldVersion == 3) {
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);

        } else if (oldVersion == 4) {
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
        } else if (oldVersion == 5) {
            DatabaseUpdateManager.getInstance().updateLevel5(dbLite);
        }

    }

    /**
     * Target 5: levels oldVersion through 4, so oldVersion 2 runs 2, 3 and 4.
     */
    private void upgradeTo5(SQLiteDatabase dbLite, int oldVersion) {
        if (oldVersion == 1) {
            DatabaseUpdateManager.getInstance().updateLevel1(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel2(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
        } else if (oldVersion == 2) {
            DatabaseUpdateManager.getInstance().updateLevel2(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
        } else if (oldVersion == 3) {
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);

        } else if (oldVersion == 4) {
            DatabaseUpdateManager.getInstance().updateLevel4(dbLite);
        }
    }

    /**
     * Target 4: levels oldVersion through 3.
     */
    private void upgradeTo4(SQLiteDatabase dbLite, int oldVersion) {
        if (oldVersion == 1) {
            DatabaseUpdateManager.getInstance().updateLevel1(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel2(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
        } else if (oldVersion == 2) {
            DatabaseUpdateManager.getInstance().updateLevel2(dbLite);
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
        } else if (oldVersion == 3) {
            DatabaseUpdateManager.getInstance().updateLevel3(dbLite);
        }

    }

    /**
     * Target 3: oldVersion 1 runs levels 1 and 2, oldVersion 2 runs level 2 alone.
     */
    private void upgradeTo3(SQLiteDatabase database, int oldVersion) {
        if (oldVersion == 1) {
            DatabaseUpdateManager.getInstance().updateLevel1(database);
            DatabaseUpdateManager.getInstance().updateLevel2(database);
        } else if (oldVersion == 2) {
            DatabaseUpdateManager.getInstance().updateLevel2(database);
        }

    }

    /**
     * Target 2: only oldVersion 1 does anything, running level 1.
     */
    private void upgradeTo2(SQLiteDatabase database, int oldVersion) {
        if (oldVersion == 1) {
            DatabaseUpdateManager.getInstance().updateLevel1(database);
        }
    }

    /**
     * Blocks until the lock is free, then records the owner name. Each call must be matched by an
     * unlock from the same thread; ReentrantLock counts nested acquisitions, so a thread that
     * locks twice must unlock twice before others can enter.
     */
    public void lock(String lockOwner) {
        lock.lock();
        this.lockOwner = lockOwner;
    }

    /**
     * Releases one hold; a thread that does not hold the lock gets IllegalMonitorStateException
     * from ReentrantLock.
     */
    public void unlock() {
        lock.unlock();
    }

    /**
     * Copies the database file to fileName inside PathUtils.getDir(0), replacing any earlier copy
     * there. Returns false when the database file is missing, otherwise the result of
     * FileUtils.copyFile.
     */
    public boolean backupDatabase(String fileName) {
        boolean success = false;
        // A null or empty name falls back to DB_NAME, so the backup keeps the database's own file
        // name.
        if (TextUtils.isEmpty(fileName)) {
            fileName = DB_NAME;
        }

        // The source path comes from the application context, the same lookup BackupRunnable uses.
        File file = App.getInstance().getApplicationContext().getDatabasePath(DB_NAME);
        if (file.exists()) {
            File destFile = new File(PathUtils.getDir(0), fileName);
            // The old file at the destination is deleted before the copy starts.
            FileUtils.deleteFile(destFile.getPath());
            success = FileUtils.copyFile(file, destFile);
        }

        return success;
    }

    /**
     * Both getters return the handle opened in the constructor instead of letting SQLiteOpenHelper
     * open one, so callers asking for a readable database get the writable handle; if that handle
     * is closed, later calls still return the closed handle. Both are synchronized on the helper.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return database;
    }

    /**
     * Same cached handle as getReadableDatabase, which is why the constructor has to open through
     * super.getWritableDatabase.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return database;
    }

    /**
     * Called by SQLiteOpenHelper for a new file and by onUpgrade before the numbered steps; the
     * parameter shadows the database field, which is still null while this runs. The statements
     * written here use IF NOT EXISTS and each one goes through execSafely, so on an existing
     * database this only adds what is missing, and one failing statement does not stop the rest.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        execSafely(
                database,
                "CREATE TABLE IF NOT EXISTS [v3_list] ("
                        + "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                        + "[cloudid] INTEGER NOT NULL, "
                        + "[radioid] INTEGER, "
                        + "[name] TEXT NOT NULL, "
                        + "[showname] TEXT NOT NULL, "
                        + "[uid] INTEGER, "
                        + "[username] TEXT NOT NULL, "
                        + "[type] TEXT NOT NULL, "
                        + "[picture] TEXT NOT NULL, "
                        + "[listpath] TEXT NOT NULL, "
                        + "[version] INTEGER NOT NULL, "
                        + "[syncflag] INTEGER NOT NULL, "
                        + "[listsource] TEXT, "
                        + "[iswifidownflag] INTEGER NOT NULL DEFAULT (0)," + "[extends] TEXT,"
                        + "[createtime] TEXT" + ")");
        execSafely(
                database,
                "CREATE TABLE IF NOT EXISTS [v3_music] ("
                        + "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                        + "[listid] INTEGER NOT NULL, "
                        + "[rid] INTEGER, "
                        + "[name] TEXT NOT NULL, "
                        + "[artist] TEXT NOT NULL, "
                        + "[artistid] INTEGER, "
                        + "[album] TEXT NOT NULL, "
                        + "[duration] INTEGER, "
                        + "[hot] INTEGER, "
                        + "[source] TEXT NOT NULL, "
                        + "[resource] TEXT NOT NULL, "
                        + "[hasmv] INTEGER, "
                        + "[mvquality] TEXT NOT NULL,"
                        + "[haskalaok] INTEGER, "
                        + "[downsize] INTEGER, "
                        + "[downquality] TEXT NOT NULL, "
                        + "[filepath] TEXT NOT NULL, "
                        + "[fileformat] TEXT NOT NULL, "
                        + "[filesize] INTEGER, "
                        + "[bkpicurl] TEXT NOT NULL, "
                        + "[bkurldate] TEXT, "
                        + "[payflag] INTEGER, "
                        + "[createtime] TEXT" + ")");

        // Index on v3_music.listid, so queries that filter rows by listid avoid scanning the whole
        // table.
        execSafely(database, "CREATE INDEX IF NOT EXISTS LIST_MUSIC_INDEX ON v3_music(listid)");

        // UNIQUE ON CONFLICT REPLACE on file: inserting a row whose file path is already stored
        // deletes the old row and keeps the new one, so each path appears at most once. The index
        // created next covers lookups by rid, which may repeat.
        execSafely(
                database,
                "CREATE TABLE IF NOT EXISTS [v3_downpathmusicfiles] ("
                        + "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                        + "[rid] INTEGER NOT NULL,"
                        + "[bitrate] INTEGER NOT NULL, "
                        + "[file] TEXT NOT NULL UNIQUE ON CONFLICT REPLACE)");
        execSafely(database,
                "CREATE INDEX IF NOT EXISTS  BITRATE_TABLE_INDEX ON v3_downpathmusicfiles(rid)");

        // Same replace-on-duplicate rule for file. The type name LONG gives cachetime NUMERIC
        // affinity in SQLite, since it contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or
        // DOUB.
        execSafely(
                database,
                "CREATE TABLE IF NOT EXISTS [v3_cachepathmusicfiles] ("
                        + "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                        + "[rid] INTEGER NOT NULL,"
                        + "[bitrate] INTEGER NOT NULL, "
                        + "[file] TEXT NOT NULL UNIQUE ON CONFLICT REPLACE,"
                        + "[cachetime] LONG NOT NULL)");
        execSafely(database,
                "CREATE INDEX IF NOT EXISTS  CACHE_BITRATE_TABLE_INDEX ON v3_cachepathmusicfiles(rid)");
        execSafely(database, GAME_TABLE_SQL);
        // Only id, pid, pname and artist are NOT NULL here, so rows can be inserted without any of
        // the listen fields.
        execSafely(
                database,
                "CREATE TABLE IF NOT EXISTS [v3_program] ("
                        + "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                        + "[pid] INTEGER NOT NULL, "
                        + "[pname] TEXT NOT NULL, " + "[artist] TEXT NOT NULL, "
                        + "[artistid] INTEGER, " + "[image] TEXT, "
                        + "[latest] INTEGER, " + "[latestcheck] INTEGER, "
                        + "[listentime] INTEGER, "
                        + "[listenduration] INTEGER, " + "[listenid] INTEGER, "
                        + "[psrc] TEXT, " + "[listenname] TEXT" + ")");
        // One psrc text and date per row; several rows may share a rid, which is indexed but not
        // unique.
        execSafely(
                database,
                "CREATE TABLE IF NOT EXISTS [v3_psrc] ("
                        + "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                        + "[rid] INTEGER NOT NULL,"
                        + "[psrc] TEXT NOT NULL, "
                        + "[date] TEXT NOT NULL)");
        execSafely(database,
                "CREATE INDEX IF NOT EXISTS  PSRC_TABLE_INDEX ON v3_psrc(rid)");

        // Same statement as the constructor's mvdown table, so a new file gets the table here and
        // the constructor's run is then a no-op.
        execSafely(database, "CREATE TABLE IF NOT EXISTS [mvdown] ("
                + "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[listid] INTEGER NOT NULL DEFAULT (0), "
                + "[rid] INTEGER, " + "[name] TEXT NOT NULL, "
                + "[artist] TEXT NOT NULL, " + "[artistid] INTEGER, "
                + "[album] TEXT NOT NULL, " + "[duration] INTEGER, "
                + "[hot] INTEGER, " + "[source] TEXT NOT NULL, "
                + "[resource] TEXT NOT NULL, " + "[hasmv] INTEGER, "
                + "[mvquality] TEXT NOT NULL,"
                + "[haskalaok] INTEGER, " + "[downsize] INTEGER, "
                + "[downquality] TEXT NOT NULL, "
                + "[filepath] TEXT NOT NULL, " + "[fileformat] TEXT NOT NULL, "
                + "[filesize] INTEGER, " + "[createtime] TEXT,"
                + "[mviconurl] \t\t\tTEXT" + ")");

        //支持临时定制列表
        execSafely(database, "CREATE TABLE IF NOT EXISTS [temporary_play_list] ("
                + "[_id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[rid] INTEGER, " + "[name] TEXT NOT NULL, "
                + "[artist] TEXT NOT NULL, " + "[artistid] INTEGER, "
                + "[album] TEXT, " + "[duration] INTEGER, "
                + "[hot] INTEGER, "
                + "[resource] TEXT, " + "[hasmv] INTEGER, "
                + "[mvquality] TEXT, "
                + "[haskalaok] INTEGER, " + "[downsize] INTEGER, "
                + "[downquality] TEXT, "
                + "[filepath] TEXT, " + "[fileformat] TEXT, "
                + "[filesize] INTEGER, "
                + "[bkpicurl] TEXT, " + "[bkurldate] TEXT, "
                + "[payflag] INTEGER, "
                + "[createtime] TEXT, "
                + "[extra_field1] TEXT, "
                + "[extra_field2] TEXT)");
        // The next two statements come from KSingDao and get the same execSafely handling as the
        // rest.
        execSafely(database, KSingDao.createAccompanyTableSql());
        execSafely(database, KSingDao.createRecordTableSql());

        execSafely(database, RECENT_GAME_TABLE_SQL);

    }

    /**
     * Opening a file written with a version above 11 fails: SQLiteOpenHelper calls this during the
     * constructor's open, and the exception sends the constructor into its diagnostic and retry
     * path.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version "
                + oldVersion + " to " + newVersion);
    }

    /**
     * Called by SQLiteOpenHelper, inside the transaction it opens for version changes, when the
     * stored version is below the target.
     */
    @Override
    public void onUpgrade(SQLiteDatabase dbLite, int oldVersion, int newVersion) {
        // onCreate runs first, so any table missing from the old file is created with the current
        // definition before the numbered steps run.
        this.onCreate(dbLite);
        // After the warning with both versions, observers are sent an UpdateObserver message,
        // whose call invokes IAppObserver_OnUpdateDatabase; it is posted before any of the steps
        // below have run.
        AppLogger.logWarn("", "升级oldVersion:" + oldVersion + "  newVersion:" + newVersion);
        //数据库升级广播
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_APP, new UpdateObserver(this));
        // Run every schema step from oldVersion up to newVersion
        switch (newVersion) {
            // Only case 11 is reached through this class, since its constructor passes 11; the
            // lower cases apply only to a lower target, and a newVersion with no case runs
            // onCreate alone.
            case 11:
                upgradeTo11(dbLite, oldVersion);
                break;
            case 10:
                upgradeTo10(dbLite, oldVersion);
                break;
            case 9:
                upgradeTo9(dbLite, oldVersion);
                break;
            case 8:
                upgradeTo8(dbLite, oldVersion);
                break;
            case 7:
                upgradeTo7(dbLite, oldVersion);
                break;
            case 6:
                upgradeTo6(dbLite, oldVersion);
                break;
            case 5:
                upgradeTo5(dbLite, oldVersion);
                break;
            case 4:
                upgradeTo4(dbLite, oldVersion);
                break;
            case 3:
                upgradeTo3(dbLite, oldVersion);
                break;
            case 2:
                upgradeTo2(dbLite, oldVersion);
                break;
        }

    }

}
