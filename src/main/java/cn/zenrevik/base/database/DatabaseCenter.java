/*
 * Opens the app's one SQLite database and keeps a single handle to it for the life of the process,
 * through a singleton built when the class loads. The constructor opens the file through
 * SQLiteOpenHelper, which runs onCreate for a new file or onUpgrade for a file with a lower stored
 * version. onUpgrade reruns the table statements, posts an observer notice, then runs the
 * upgradeNewVersionN chain for the target version, which calls DatabaseUpdateManager level steps
 * in ascending order. If opening fails, the constructor gathers file diagnostics, retries after
 * DatabaseContext.useSDCard, uploads a report, and rethrows when the retry also fails. Callers get
 * the cached handle from getReadableDatabase or getWritableDatabase and can serialize their work
 * with lock and unLock.
 */
package cn.zenrevik.base.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.zenrevik.base.log2.Log2;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.PageTrace;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer2.AppObserver2;
import cn.zenrevik.player.App;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Extends SQLiteOpenHelper but overrides both get methods, so the helper opens the file only once,
 * inside the constructor, and every later get call returns that same handle.
 */
public class DatabaseCenter extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseCenter";

	/**
	 * Version handed to SQLiteOpenHelper; when a file stored at a lower version is opened,
	 * onUpgrade receives this value as newVersion. Raising it therefore needs a matching case in
	 * onUpgrade's switch and an upgradeNewVersionN method, otherwise only the table statements and
	 * the observer notice run.
	 */
	private static final int CURRENT_VERSION = 11;
	/**
	 * Read by the static block and the constructor to pick the file, so assigning it after class
	 * load does not move the open database; copyDatabaseToSdcard reads it again on each call.
	 */
	public static String DB_FILE_NAME = "kwplayer.db";

	/**
	 * Context passed to SQLiteOpenHelper; it has to be assigned before the constructor runs, which
	 * is why the static block sets it before creating the instance.
	 */
	private static Context dbContext = null;

	/**
	 * Created once in the static block, so each getInstance call returns the same object and the
	 * database is already open by the time any caller gets it.
	 */
	private static DatabaseCenter instance = null;// 单例
	
	public static final String BITRATE_TABLE = "v3_downpathmusicfiles";

	public static final String PROGRAM_TABLE = "v3_program";

	public static final String PSRC_TABLE = "v3_psrc";

	public static final String LIST_TABLE = "v3_list";

	public static final String MUSIC_TABLE="v3_music";

	/**
	 * cloudid, name, showname, username, type, picture, listpath, version and syncflag are
	 * required; iswifidownflag takes 0 when an insert leaves it out.
	 */
	static final String CREATE_LIST = "CREATE TABLE IF NOT EXISTS [v3_list] ("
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
			+ "[iswifidownflag] INTEGER NOT NULL DEFAULT (0),"
			+ "[extends] TEXT,"
			+ "[createtime] TEXT)";

	static final String CREATE_LIST_MUSIC = "CREATE TABLE IF NOT EXISTS [v3_music] ("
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
			+ "[createtime] TEXT)";
	
	/**
	 * Index on v3_music.listid for lookups by listid; like every statement here it uses IF NOT
	 * EXISTS, so running it again on an existing file changes nothing.
	 */
	static final String CREATE_LIST_MUSIC_INDEX="CREATE INDEX IF NOT EXISTS LIST_MUSIC_INDEX ON v3_music(listid)";

	/**
	 * UNIQUE ON CONFLICT REPLACE on file makes an insert with a file path already stored delete
	 * the old row and keep the new one, so each path keeps one rid and bitrate pair. The index
	 * below speeds lookups by rid.
	 */
	static final String CREATE_DOWN_FILE_BITRATE = "CREATE TABLE IF NOT EXISTS [v3_downpathmusicfiles] ("
			+ "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[rid] INTEGER NOT NULL,"
			+ "[bitrate] INTEGER NOT NULL, "
			+ "[file] TEXT NOT NULL UNIQUE ON CONFLICT REPLACE)";

	static final String CREATE_BITRATE_TABLE_INDEX="CREATE INDEX IF NOT EXISTS  BITRATE_TABLE_INDEX ON v3_downpathmusicfiles(rid)";
	
	/**
	 * Same layout as the download bitrate table plus cachetime. The declared type LONG has no INT
	 * in it, so SQLite gives that column NUMERIC affinity, and whole numbers are still stored as
	 * integers.
	 */
	static final String CREATE_CACHE_FILE_BITRATE = "CREATE TABLE IF NOT EXISTS [v3_cachepathmusicfiles] ("
			+ "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[rid] INTEGER NOT NULL,"
			+ "[bitrate] INTEGER NOT NULL, "
			+ "[file] TEXT NOT NULL UNIQUE ON CONFLICT REPLACE,"
			+ "[cachetime] LONG NOT NULL)";


	static final String CREATE_CACHE_BITRATE_TABLE_INDEX="CREATE INDEX IF NOT EXISTS  CACHE_BITRATE_TABLE_INDEX ON v3_cachepathmusicfiles(rid)";
	
	public static final String CACHE_BITRATE_TABLE = "v3_cachepathmusicfiles";
	
    /**
     * The tab characters inside the column definitions are plain whitespace to SQLite. With NOT
     * NULL ON CONFLICT IGNORE on g_sid and g_net_type, an insert that supplies null for either
     * column is skipped without an error instead of failing the statement.
     */
    public static String CREATE_GAMEDOWN_TABLE = "CREATE TABLE IF NOT EXISTS [game] ("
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
            + "[t_finishtime]\t\t\tINTEGER NOT NULL DEFAULT (0)) ";
	
	/**
	 * Only pid, pname and artist are required here; the listen columns may stay null.
	 */
	static final String CREATE_LIST_PROGRAM = "CREATE TABLE IF NOT EXISTS [v3_program] (" 
			+ "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[pid] INTEGER NOT NULL, " 
			+ "[pname] TEXT NOT NULL, "
			+ "[artist] TEXT NOT NULL, " 
			+ "[artistid] INTEGER, "
			+ "[image] TEXT, " 
			+ "[latest] INTEGER, " 
			+ "[latestcheck] INTEGER, " 
			+ "[listentime] INTEGER, "
			+ "[listenduration] INTEGER, " 
			+ "[listenid] INTEGER, "
			+ "[psrc] TEXT, " 
			+ "[listenname] TEXT)";

	/**
	 * Rows hold a psrc string and date text per rid; there is no unique constraint, so several
	 * rows may share one rid, and the index below speeds lookups by it.
	 */
	static final String CREATE_PSRC_TABLE = "CREATE TABLE IF NOT EXISTS [v3_psrc] ("
			+ "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[rid] INTEGER NOT NULL,"
			+ "[psrc] TEXT NOT NULL, "
			+ "[date] TEXT NOT NULL)";

	static final String CREATE_PSRC_TABLE_INDEX="CREATE INDEX IF NOT EXISTS  PSRC_TABLE_INDEX ON v3_psrc(rid)";

	static final String CREATE_LIST_PROGRAM_INDEX="CREATE INDEX IF NOT EXISTS LIST_MUSIC_INDEX ON v3_program(listid)";

	/**
	 * As in the game table, an insert with a null g_sid is skipped; most of the other columns here
	 * accept null.
	 */
	public static String CREATE_GAME_RECENT_TABLE = "CREATE TABLE IF NOT EXISTS [recent_game] ("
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
        + "[t_finishtime]\t\t\tINTEGER NOT NULL DEFAULT (0)) ";

	/**
	 * Columns follow v3_music without bkpicurl, bkurldate and payflag, plus mviconurl; listid
	 * takes 0 when an insert leaves it out. The constructor also runs this statement as its first
	 * write, to prove the opened file accepts SQL.
	 */
	static final String CREATE_LIST_MVDOWN = "CREATE TABLE IF NOT EXISTS [mvdown] ("
			+ "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[listid] INTEGER NOT NULL DEFAULT (0), "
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
			+ "[createtime] TEXT,"
			+ "[mviconurl] \t\t\tTEXT)";
	
	public static final String TEMPORARY_PLAY_LIST_TABLE = "temporary_play_list";

	/**
	 * Unlike v3_music it has no listid or source column, uses _id as its key, requires only name
	 * and artist, and adds two free text columns, extra_field1 and extra_field2.
	 */
	public static final String CREATE_TEMPORARY_PLAY_LIST_TABLE = "CREATE TABLE IF NOT EXISTS [temporary_play_list] ("
			+ "[_id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[rid] INTEGER, "
			+ "[name] TEXT NOT NULL, "
			+ "[artist] TEXT NOT NULL, "
			+ "[artistid] INTEGER, "
			+ "[album] TEXT, "
			+ "[duration] INTEGER, "
			+ "[hot] INTEGER, "
			+ "[resource] TEXT, "
			+ "[hasmv] INTEGER, "
			+ "[mvquality] TEXT, "
			+ "[haskalaok] INTEGER, "
			+ "[downsize] INTEGER, "
			+ "[downquality] TEXT, "
			+ "[filepath] TEXT, "
			+ "[fileformat] TEXT, "
			+ "[filesize] INTEGER, "
			+ "[bkpicurl] TEXT, "
			+ "[bkurldate] TEXT, "
			+ "[payflag] INTEGER, "
			+ "[createtime] TEXT, "
			+ "[extra_field1] TEXT, "
			+ "[extra_field2] TEXT)";

	static {
		// Any Throwable while wrapping the application context falls back to the plain application
		// context, so the helper still gets a context, and the file then sits in the standard
		// database directory.
		try {
			dbContext = new DatabaseContext(App.getInstance()
					.getApplicationContext(), DB_FILE_NAME);
			
		} catch (Throwable e) {
			dbContext = App.getInstance().getApplicationContext();
		}

		instance = null;
		// Creating the instance here opens the database. An exception from the constructor escapes
		// this static block, so loading the class fails with ExceptionInInitializerError and later
		// uses of the class fail as well.
		instance = new DatabaseCenter();

	}

	// 返回唯一实例
	public static DatabaseCenter getInstance() {
		// The instance already exists once the class is loaded, so this only runs the
		// KwDebug.mustFromMainProgress check before returning it.
		KwDebug.mustFromMainProgress();
		return instance;
	}

	/**
	 * Handle set by the constructor, either on the first attempt or on the retry, and returned as
	 * is by both get overrides.
	 */
	private SQLiteDatabase db;

	/**
	 * Guards callers' database work through lock and unLock. It is reentrant, so a thread that
	 * locks twice must unlock twice, and unLock from a thread that does not hold it throws
	 * IllegalMonitorStateException.
	 */
	private Lock lock = new ReentrantLock();

	/**
	 * Reason passed to the most recent lock call; each lock overwrites it, and unLock does not
	 * clear it.
	 */
	private String owerLast;

	private DatabaseCenter() {
		// SQLiteOpenHelper only stores these arguments here. The file is opened by the
		// getWritableDatabase call below, and that call is where onCreate, onUpgrade or
		// onDowngrade run.
		super(dbContext, DB_FILE_NAME, null, CURRENT_VERSION);
		// 先构造，然后再建表，如果出错再捕获并改用SD卡重试
		boolean noexcept = true;
		// Collects the failure report. It is uploaded in every failure case, and also recorded
		// before rethrowing when the retry fails too.
		StringBuilder sb = new StringBuilder();
		// Seeded with the current time and used only to build the random test file name below.
		Random rand = new Random(System.currentTimeMillis());
		try {
			// Calls super because this class overrides getWritableDatabase to return the db field,
			// which is still null at this point.
			db = super.getWritableDatabase();
			//执行sql语句，确保db能操作，可能db损坏的时候，db是非null的
			db.execSQL(CREATE_LIST_MVDOWN);
		} catch (RuntimeException e) {
			// Any RuntimeException lands here, which includes SQLiteException from onDowngrade and
			// android.database.SQLException from the probe statement.
			noexcept = false;
			sb.append(KwDebug.throwable2String(e));
			Context context = App.getInstance().getApplicationContext();
			File dbpath = context.getDatabasePath(DB_FILE_NAME);
			// When the file exists, its path and size go into the report; otherwise creating and
			// deleting an empty file at that path tests whether the database directory accepts new
			// files.
			if (dbpath.exists()) {
				sb.append("\ndbfile exist:").append(dbpath.getPath());
				sb.append(" size:").append(dbpath.length());
			} else {
				try {
					dbpath.createNewFile();
					dbpath.delete();
					sb.append("\ncreate new file success");
				} catch (IOException e1) {
					sb.append("\ncreate new file fail:").append(KwDebug.throwable2String(e1));
					//直接创建一个名字随机的测试下
					dbpath = context.getDatabasePath(String.format("test%d.db", rand.nextInt(10000)));
					try {
						dbpath.createNewFile();
						dbpath.delete();
						sb.append("\ncreate new rand file success");
					} catch (IOException e2) {
						sb.append("\ncreate new rand file fail:").append(KwDebug.throwable2String(e2));
					}
					
				}
				
			}
			try {
				//重新试
				DatabaseContext.useSDCard(DB_FILE_NAME);
				db = super.getWritableDatabase();
				noexcept = true;
				sb.append("\nuse sdcard success");
			} catch (SQLException e1) {
				sb.append("\nretry failed:").append(e1);
			}
			// Runs after the retry whatever its outcome, so a report is uploaded even when the
			// retry succeeded.
			Log2.uploadText(sb.toString(), "ar2014dbfail");
			if (!noexcept) {
				//记录错误信息后再抛出
				try {
					// Waits five seconds before recording and rethrowing; an interrupt ends the
					// wait early and is otherwise ignored.
					Thread.sleep(5000);
				} catch (InterruptedException e1) {
					
				}
				PageTrace.record(sb.toString());
				// Rethrows the first exception rather than the retry's, while the report holds the
				// details of both.
				throw e;
			}
		}
		// In debug builds a copy of the database file goes to the PathUtils directory 0 on a
		// background thread, the same way copyDatabaseToSdcard does with its default name.
		if (AppEnvironment.isDebug) {
			TaskExecutor.runThread(ThreadType.NORMAL, new Runnable() {

				@Override
				public void run() {
					Context context = App.getInstance().getApplicationContext();
					File dbpath = context.getDatabasePath(DB_FILE_NAME);
					// Nothing is copied when no file exists at the standard database path for this
					// name.
					if (dbpath.exists()) {
						File defpath = new File(PathUtils.getDir(0), DB_FILE_NAME);
						FileUtils.deleteFile(defpath.getPath());
						FileUtils.copyFile(dbpath, defpath);
					}
					
				}
			});
			
		}
		
	}

	private void execSQL(SQLiteDatabase db2, String sql) {
		//仅捕获执行时可能出现的异常
		try {
			// Runs one statement and reports a SQLException through KwDebug.classicAssert instead
			// of throwing, so in onCreate one failed statement does not stop the ones after it.
			// Other exception types still propagate.
			db2.execSQL(sql);
		} catch (SQLException e) {
			KwDebug.classicAssert(false, e);
		}
		
	}

	// 数据库版本10判断
	private void upgradeNewVersion10(SQLiteDatabase db2, int from) {

		if (from == 1) {// 0~1 ==10

			// For from = k this runs updateLevelk through updateLevel9 in ascending order; for
			// example, from = 6 runs levels 6, 7, 8 and 9. A from outside 1 to 9 runs nothing.
			DatabaseUpdateManager.getInstance().updateLevel1(db2);// 0~1
			DatabaseUpdateManager.getInstance().updateLevel2(db2);// 1~2
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
			DatabaseUpdateManager.getInstance().updateLevel9(db2);// 8~9

		} else if (from == 2) {// 1~2 ==10

			DatabaseUpdateManager.getInstance().updateLevel2(db2);// 1~2
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
			DatabaseUpdateManager.getInstance().updateLevel9(db2);// 8~9

		} else if (from == 3) {// 2~3 ==10
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
			DatabaseUpdateManager.getInstance().updateLevel9(db2);// 8~9

		} else if (from == 4) {// 3~4 ==10
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
			DatabaseUpdateManager.getInstance().updateLevel9(db2);// 8~9

		} else if (from == 5) {// 4~5 ==10
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
			DatabaseUpdateManager.getInstance().updateLevel9(db2);// 8~9

		} else if (from == 6) {// 5~6 ==10
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
			DatabaseUpdateManager.getInstance().updateLevel9(db2);// 8~9

		} else if (from == 7) {// 6~7 ==10
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
			DatabaseUpdateManager.getInstance().updateLevel9(db2);// 8~9

		} else if (from == 8) {// 7~8 ==10
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
			DatabaseUpdateManager.getInstance().updateLevel9(db2);// 8~9

		} else if (from == 9) {// 8~9 ==10
			DatabaseUpdateManager.getInstance().updateLevel9(db2);// 8~9
		}
	}

	// 数据库版本为11判断
	private void upgradeNewVersion11(SQLiteDatabase db2, int from) {
		// 数据库版本号为11时需要更新的功能实现
		if (from == 1) {// 0~1 ==11

			// Same pattern as upgradeNewVersion10, with updateLevel10 added at the end of every
			// branch. For example, from = 7 runs levels 7, 8, 9 and 10, from = 10 runs only level
			// 10, and from = 0 or 11 runs nothing.
			DatabaseUpdateManager.getInstance().updateLevel1(db2);// 0~1
			DatabaseUpdateManager.getInstance().updateLevel2(db2);// 1~2
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
			DatabaseUpdateManager.getInstance().updateLevel9(db2);// 8~9
			DatabaseUpdateManager.getInstance().updateLevel10(db2);// 9~10

		} else if (from == 2) {// 1~2 ==11

			DatabaseUpdateManager.getInstance().updateLevel2(db2);// 1~2
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
			DatabaseUpdateManager.getInstance().updateLevel9(db2);// 8~9
			DatabaseUpdateManager.getInstance().updateLevel10(db2);// 9~10

		} else if (from == 3) {// 2~3 ==11
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
			DatabaseUpdateManager.getInstance().updateLevel9(db2);// 8~9
			DatabaseUpdateManager.getInstance().updateLevel10(db2);// 9~10

		} else if (from == 4) {// 3~4 ==11
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
			DatabaseUpdateManager.getInstance().updateLevel9(db2);// 8~9
			DatabaseUpdateManager.getInstance().updateLevel10(db2);// 9~10

		} else if (from == 5) {// 4~5 ==11
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
			DatabaseUpdateManager.getInstance().updateLevel9(db2);// 8~9
			DatabaseUpdateManager.getInstance().updateLevel10(db2);// 9~10

		} else if (from == 6) {// 5~6 ==11
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
			DatabaseUpdateManager.getInstance().updateLevel9(db2);// 8~9
			DatabaseUpdateManager.getInstance().updateLevel10(db2);// 9~10

		} else if (from == 7) {// 6~7 ==11
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
			DatabaseUpdateManager.getInstance().updateLevel9(db2);// 8~9
			DatabaseUpdateManager.getInstance().updateLevel10(db2);// 9~10

		} else if (from == 8) {// 7~8 ==11
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
			DatabaseUpdateManager.getInstance().updateLevel9(db2);// 8~9
			DatabaseUpdateManager.getInstance().updateLevel10(db2);// 9~10

		} else if (from == 9) {// 8~9 ==11
			DatabaseUpdateManager.getInstance().updateLevel9(db2);// 8~9
			DatabaseUpdateManager.getInstance().updateLevel10(db2);// 9~10

		} else if (from == 10) {// 9~10 ==11
			DatabaseUpdateManager.getInstance().updateLevel10(db2);// 9~10
		}
	}

	// 数据库版本号为2时需要更新的功能实现
	private void upgradeNewVersion2(SQLiteDatabase db2, int from) {
		// Only from = 1 has a step; any other from leaves the file as onCreate left it.
		if (from == 1) {
			DatabaseUpdateManager.getInstance().updateLevel1(db2);// 0~1
		}
	}

	// 数据库版本号为3时需要更新的功能实现
	private void upgradeNewVersion3(SQLiteDatabase db2, int from) {
		// From 1 runs levels 1 and 2; from 2 runs level 2 only.
		if (from == 1) {// 0~1 ==3
			DatabaseUpdateManager.getInstance().updateLevel1(db2);// 0~1
			DatabaseUpdateManager.getInstance().updateLevel2(db2);// 1~2
		} else if (from == 2) {// 1~2 ==3
			DatabaseUpdateManager.getInstance().updateLevel2(db2);// 1~2
		}
	}

	// 数据库版本号为4时需要更新的功能实现
	private void upgradeNewVersion4(SQLiteDatabase db2, int from) {
		// From 1 runs levels 1 to 3, from 2 runs levels 2 and 3, and from 3 runs level 3.
		if (from == 1) {// 0~1 ==4
			DatabaseUpdateManager.getInstance().updateLevel1(db2);// 0~1
			DatabaseUpdateManager.getInstance().updateLevel2(db2);// 1~2
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
		} else if (from == 2) {// 1~2 ==4
			DatabaseUpdateManager.getInstance().updateLevel2(db2);// 1~2
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
		} else if (from == 3) {// 2~3 ==4
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
		}
	}

	// 数据库版本号为5时需要更新的功能实现
	private void upgradeNewVersion5(SQLiteDatabase db2, int from) {
		// Each branch starts at the level equal to from and ends at level 4; for example, from 3
		// runs levels 3 and 4.
		if (from == 1) {// 0~1 ==5
			DatabaseUpdateManager.getInstance().updateLevel1(db2);// 0~1
			DatabaseUpdateManager.getInstance().updateLevel2(db2);// 1~2
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
		} else if (from == 2) {// 1~2 ==5
			DatabaseUpdateManager.getInstance().updateLevel2(db2);// 1~2
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
		} else if (from == 3) {// 2~3 ==5
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
		} else if (from == 4) {// 3~4 ==5
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
		}

	}

	// 数据库版本为6判断
	private void upgradeNewVersion6(SQLiteDatabase db2, int from) {

		// 数据库版本号为6时需要更新的功能实现
		if (from == 1) {// 0~1 ==6
			// Each branch starts at the level equal to from and ends at level 5; for example, from
			// 4 runs levels 4 and 5.
			DatabaseUpdateManager.getInstance().updateLevel1(db2);// 0~1
			DatabaseUpdateManager.getInstance().updateLevel2(db2);// 1~2
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
		} else if (from == 2) {// 1~2 ==6
			DatabaseUpdateManager.getInstance().updateLevel2(db2);// 1~2
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
		} else if (from == 3) {// 2~3 ==6
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
		} else if (from == 4) {// 3~4 ==6
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
		} else if (from == 5) {// 4~5 ==6
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
		}
	}

	// 数据库版本为7判断
	private void upgradeNewVersion7(SQLiteDatabase db2, int from) {

		// 数据库版本号为7时需要更新的功能实现
		if (from == 1) {// 0~1 ==7
			// Each branch starts at the level equal to from and ends at level 6; for example, from
			// 5 runs levels 5 and 6.
			DatabaseUpdateManager.getInstance().updateLevel1(db2);// 0~1
			DatabaseUpdateManager.getInstance().updateLevel2(db2);// 1~2
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
		} else if (from == 2) {// 1~2 ==7
			DatabaseUpdateManager.getInstance().updateLevel2(db2);// 1~2
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
		} else if (from == 3) {// 2~3 ==7
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
		} else if (from == 4) {// 3~4 ==7
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
		} else if (from == 5) {// 4~5 ==7
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
		} else if (from == 6) {// 5~6 ==7
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
		}

	}

	// 数据库版本为8判断
	private void upgradeNewVersion8(SQLiteDatabase db2, int from) {

		// 数据库版本号为8时需要更新的功能实现
		if (from == 1) {// 0~1 ==8
			// Each branch starts at the level equal to from and ends at level 7; for example, from
			// 2 runs levels 2 to 7.
			DatabaseUpdateManager.getInstance().updateLevel1(db2);// 0~1
			DatabaseUpdateManager.getInstance().updateLevel2(db2);// 1~2
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
		} else if (from == 2) {// 1~2 ==8
			DatabaseUpdateManager.getInstance().updateLevel2(db2);// 1~2
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
		} else if (from == 3) {// 2~3 ==8
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
		} else if (from == 4) {// 3~4 ==8
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
		} else if (from == 5) {// 4~5 ==8
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
		} else if (from == 6) {// 5~6 ==8
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
		} else if (from == 7) {// 6~7 ==8
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
		}

	}

	// 数据库版本为9判断
	private void upgradeNewVersion9(SQLiteDatabase db2, int from) {

		// 数据库版本号为9时需要更新的功能实现
		if (from == 1) {// 0~1 ==9
			// Each branch starts at the level equal to from and ends at level 8; for example, from
			// 6 runs levels 6, 7 and 8.
			DatabaseUpdateManager.getInstance().updateLevel1(db2);// 0~1
			DatabaseUpdateManager.getInstance().updateLevel2(db2);// 1~2
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
		} else if (from == 2) {// 1~2 ==9
			DatabaseUpdateManager.getInstance().updateLevel2(db2);// 1~2
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
		} else if (from == 3) {// 2~3 ==9
			DatabaseUpdateManager.getInstance().updateLevel3(db2);// 2~3
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
		} else if (from == 4) {// 3~4 ==9
			DatabaseUpdateManager.getInstance().updateLevel4(db2);// 3~4
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
		} else if (from == 5) {// 4~5 ==9
			DatabaseUpdateManager.getInstance().updateLevel5(db2);// 4~5
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
		} else if (from == 6) {// 5~6 ==9
			DatabaseUpdateManager.getInstance().updateLevel6(db2);// 5~6
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
		} else if (from == 7) {// 6~7 ==9
			DatabaseUpdateManager.getInstance().updateLevel7(db2);// 6~7
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
		} else if (from == 8) {// 7~8 ==9
			DatabaseUpdateManager.getInstance().updateLevel8(db2);// 7~8
		}

	}

	public boolean copyDatabaseToSdcard(String name) {
		boolean ret = false;
		// A null or empty name falls back to the database file name. The name only sets the name
		// of the copy; the source is always the file named by DB_FILE_NAME.
		if (TextUtils.isEmpty(name)) {
			name = DB_FILE_NAME;
		}
		Context context = App.getInstance().getApplicationContext();
		File dbpath = context.getDatabasePath(DB_FILE_NAME);
		// Returns false without touching the target when the source file is missing; otherwise it
		// returns what FileUtils.copyFile reports. Example: copyDatabaseToSdcard("backup.db")
		// writes the copy as backup.db inside PathUtils.getDir(0).
		if (dbpath.exists()) {

			File defpath = new File(PathUtils.getDir(0), name);
			// Any earlier copy under this name is removed before copying.
			FileUtils.deleteFile(defpath.getPath());
			ret = FileUtils.copyFile(dbpath, defpath);
		}
		return ret;
	}

	/**
	 * Returns the handle opened in the constructor instead of letting SQLiteOpenHelper open or
	 * reopen the file, so readable and writable callers share one object and no version check runs
	 * here.
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		return db;
	}

	/**
	 * Same cached handle as getReadableDatabase; callers must not close it, because nothing here
	 * reopens it.
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		return db;
	}

	public void lock(String reason) {
		// Blocks until the lock is free, then records reason in owerLast. Each call must be paired
		// with unLock on the same thread.
		lock.lock();
		owerLast = reason;
	}

	@Override
	public void onCreate(SQLiteDatabase db2) {
		// Every statement defined in this class uses IF NOT EXISTS, so onUpgrade can rerun this
		// whole method on an existing file and only missing tables and indexes get created. Each
		// index statement comes after the table it indexes.
		execSQL(db2, CREATE_LIST);
		execSQL(db2, CREATE_LIST_MUSIC);
		execSQL(db2, CREATE_LIST_MUSIC_INDEX);

		execSQL(db2, CREATE_DOWN_FILE_BITRATE);
		execSQL(db2, CREATE_BITRATE_TABLE_INDEX);
		
		execSQL(db2, CREATE_CACHE_FILE_BITRATE);
		execSQL(db2, CREATE_CACHE_BITRATE_TABLE_INDEX);
		
		// execSQL swallows a SQLException, so a failure here still lets the program, psrc, mvdown,
		// play list, KSingDao and recent game statements run.
		execSQL(db2,CREATE_GAMEDOWN_TABLE);
		
		execSQL(db2, CREATE_LIST_PROGRAM);
		execSQL(db2, CREATE_PSRC_TABLE);
		execSQL(db2, CREATE_PSRC_TABLE_INDEX);
		execSQL(db2, CREATE_LIST_MVDOWN);

		execSQL(db2, CREATE_TEMPORARY_PLAY_LIST_TABLE);
		// 这里调用 KSingDao 只是为了得到建表语句
		execSQL(db2, KSingDao.createAccompanyTableSql());
		execSQL(db2, KSingDao.createRecordTableSql());

		execSQL(db2, CREATE_GAME_RECENT_TABLE);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Opening a file whose stored version is above CURRENT_VERSION ends here, for example with
		// "Can't downgrade database from version 12 to 11". Inside the constructor this
		// SQLiteException takes the retry and report path.
		throw new SQLiteException("Can't downgrade database from version "
				+ oldVersion + " to " + newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db2, int oldVersion, int newVersion) {
		// onCreate runs first, so tables added since the old version exist before the level steps
		// below alter or fill them.
		onCreate(db2);
		LogMgr.i("升级", "升级" + "oldVersion:"+oldVersion+"  newVersion:" + newVersion);
		// The notice is handed to asyncNotify for OBSERVER_APP observers before the level steps
		// below start.
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_APP,
				new ObserverManager.Caller<AppObserver2>() {
					@Override
					public void call() {
						ob.IAppObserver_OnUpdateDatabase();
					}
				});
		// With this helper newVersion is always CURRENT_VERSION, so only case 11 is reached. For
		// example, a file at version 8 goes to upgradeNewVersion11 with from = 8 and runs levels
		// 8, 9 and 10.
		switch (newVersion) {
		case 1:
			break;
		case 2:
			upgradeNewVersion2(db2, oldVersion);
			break;
		case 3:
			upgradeNewVersion3(db2, oldVersion);
			break;
		case 4:
			upgradeNewVersion4(db2, oldVersion);
			break;
		case 5:
			upgradeNewVersion5(db2, oldVersion);
			break;
		case 6:
			upgradeNewVersion6(db2, oldVersion);
			break;
		case 7:
			upgradeNewVersion7(db2, oldVersion);
			break;
		case 8:
			upgradeNewVersion8(db2, oldVersion);
			break;
		case 9:
			upgradeNewVersion9(db2, oldVersion);
			break;
		case 10:
			upgradeNewVersion10(db2, oldVersion);
			break;
		case 11:
			upgradeNewVersion11(db2, oldVersion);
			break;
		}

	}

	public void unLock() {
		// Releases one hold of the lock, so it must be called once for each lock call by the
		// thread holding it.
		lock.unlock();
	}
}
