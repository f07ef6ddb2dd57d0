/*
 * Migrates the app's SQLite data to newer layouts. Each updateLevelN method takes the database and
 * runs one step, from adding columns and tables to copying lists, songs, cache files and login
 * settings into the v3 tables. The nested *Table classes turn old rows into small beans, and the
 * outer methods read those beans to build new rows. In updateLevel5, updateNewLists stamps each
 * ListInfo with its new v3_list id before updateNewMusics fills v3_music, and the later steps look
 * up the rows just written. Most steps catch and drop their own exceptions, so one failed table or
 * column usually lets the rest run.
 */
package cn.zenrevik.base.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicFormat;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.crypt.Base64Coder;
import cn.zenrevik.player.App;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.service.remote.downloader.strategies.MusicStrategyBase;
import cn.zenrevik.ui.mine.utils.MineUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The class keeps no per-migration fields. Each method works only on the database argument, on
 * files and on ConfigManager, so steps share nothing through the instance.
 */
public class DatabaseUpdateManager {
    private static final String TAG = "DatabaseUpdateManager";
    /**
     * Set once by getInstance under the class lock and never cleared.
     */
    private static DatabaseUpdateManager mDBUpdateManager = null;

    /**
     * Reads rows of the channel table whose layout createChanelTable defines. updateLevel2 uses it
     * to copy stored channels into playlistRadios.
     */
    static class ChannelTable implements BaseColumns {
        private static final String BIG_PIC_URL = "c_big_pic_url";
        private static final String CID = "c_cid";
        private static final String COUNT = "c_count";
        private static final String CREATE_TIME = "c_create_time";
        private static final String NAME = "c_name";
        private static final String RECOMMEND = "c_recommend";
        private static final String REGION = "c_region";
        private static final String SMALL_PIC_URL = "c_small_pic_url";
        public static final String TABLE_NAME = "channel";
        private static final String TYPE = "c_type";
        private static final String UPDATE_TIME = "c_update_time";

        /**
         * Expects the cursor already moved onto a row, with every channel column present. desc and
         * navi are not stored in this table, so they keep the constructor's empty strings.
         */
        private static RadioChannel getChannelFromCursour(Cursor cursor) {
            RadioChannel channel = new RadioChannel();
            channel.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            channel.setCid(cursor.getInt(cursor.getColumnIndex("c_cid")));
            channel.setName(cursor.getString(cursor.getColumnIndex("c_name")));
            channel.setSmallPicUrl(cursor.getString(cursor.getColumnIndex("c_small_pic_url")));
            channel.setBigPicUrl(cursor.getString(cursor.getColumnIndex("c_big_pic_url")));
            try {
                // The times are stored as text of epoch milliseconds. Both parses share one try,
                // so a null or non-numeric create time also skips the update time and both stay
                // -1. A good create time with a bad update time keeps only the create time.
                channel.setCreateTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("c_create_time"))));
                channel.setUpdateTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("c_update_time"))));
            } catch (Exception e) {
            }
            // c_region holds comma-separated running-time windows such as "6~9,18~22", parsed by
            // setRegionString. Pieces it cannot parse are dropped.
            channel.setRegionString(cursor.getString(cursor.getColumnIndex("c_region")));
            // Any nonzero value counts as recommended, so 1 and 2 both give true.
            boolean recommend = cursor.getInt(cursor.getColumnIndex("c_recommend")) != 0;
            channel.setIsRecommend(recommend);
            channel.setType(cursor.getInt(cursor.getColumnIndex("c_type")));
            channel.setCount(cursor.getInt(cursor.getColumnIndex("c_count")));
            return channel;
        }
    }

    /**
     * Column names of the old pl_musics link table, where each row ties a playlist id (pl_pid) to
     * a music row id (pl_mid). updateLevel2 reads it and removeDuplicatePlMusic prunes it.
     */
    static class PlayListTable implements BaseColumns {
        public static final String MUSIC_ID = "pl_mid";
        public static final String PL_ID = "pl_pid";
        public static final String TABLE_NAME = "pl_musics";
        public static final String TAG = "PlayListTable";
    }

    /**
     * Reads the old download task table. States and types are stored as the TS_* and TT_* numbers
     * of Task, and after resetTask the music row id of a task sits in t_extra_id.
     */
    static class TaskTable implements BaseColumns {
        public static final String CREATE_TIME = "t_create_time";
        public static final String DESC = "t_desc";
        public static final String DOWNLOAD_BYTES = "t_downloaded_bytes";
        public static final String ENTITY_ID = "t_entity_id";
        public static final String EXTRA_ID = "t_extra_id";
        public static final String LAST_MODIFY_TIME = "t_last_modify_time";
        public static final String NAME = "t_name";
        public static final String PRIORITY = "t_priority";
        public static final String STATE = "t_state";
        public static final String TABLE_NAME = "task";
        public static final String TAG = "TaskTable";
        public static final String TOTAL_BYTES = "t_total_bytes";
        public static final String TYPE = "t_type";

        /**
         * Returns music tasks (type TT_MUSIC) that are completed when finished is true, or in any
         * other state when it is false. The result is null, not empty, when nothing matches or the
         * query throws an Exception. An Error is rethrown after the cursor is closed.
         */
        public static Collection<Task> queryAllByState(SQLiteDatabase db, boolean finished) {
            Collection<Task> tasks = null;
            Cursor cursor = null;
            String selection = TYPE + " = ? and " + STATE + " = ?";
            if (!finished) {
                selection = TYPE + " = ? and " + STATE + " != ?";
            }
            // 0 and 5 are Task.TT_MUSIC and Task.TS_COMPLETED, bound to the two placeholders in
            // that order.
            String[] selectionargs = new String[]{Integer.toString(0), Integer.toString(5)};
            try {
                cursor = db.query(TABLE_NAME, null, selection, selectionargs, null, null, null);
                // The collection is created only when the cursor has rows, which is why callers
                // test for null before size.
                if (cursor != null && cursor.getCount() > 0) {
                    tasks = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        Task task = getTaskFromCursor(cursor);
                        if (null != task) {
                            tasks.add(task);
                        }
                    }
                }
                // There is no finally block, so the success path and each catch branch close the
                // cursor themselves. A change here has to keep all three closes.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception e) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable t) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
                throw t;
            }
            return tasks;
        }

        /**
         * Fills a Task from the current row. t_create_time must be text that Timestamp.valueOf
         * accepts (yyyy-[m]m-[d]d hh:mm:ss[.fraction]). A null or malformed value throws out of
         * this method, and in queryAllByState that exception makes the whole query return null.
         */
        private static Task getTaskFromCursor(Cursor cursor) {
            String str = null;
            Task task = new Task();
            task.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            task.setName(cursor.getString(cursor.getColumnIndex(NAME)));
            task.setDesc(cursor.getString(cursor.getColumnIndex(DESC)));
            task.setEntityId(cursor.getInt(cursor.getColumnIndex("t_entity_id")));
            task.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
            task.setDownloadedBytes(cursor.getInt(cursor.getColumnIndex(DOWNLOAD_BYTES)));
            task.setTotalBytes(cursor.getInt(cursor.getColumnIndex("t_total_bytes")));
            task.setState(cursor.getInt(cursor.getColumnIndex(STATE)));
            task.setPriority(cursor.getInt(cursor.getColumnIndex(PRIORITY)));
            task.setExtraId(cursor.getInt(cursor.getColumnIndex("t_extra_id")));
            task.setCreateTime(Timestamp.valueOf(cursor.getString(cursor.getColumnIndex(CREATE_TIME))).getTime());
            // The last modify time is optional: if it is null or malformed, the exception is
            // dropped and the task keeps the constructor's -1.
            try {
                str = cursor.getString(cursor.getColumnIndex(LAST_MODIFY_TIME));
                task.setLastModifyTime(Timestamp.valueOf(str).getTime());
            } catch (Exception e) {
            }
            return task;
        }

        /**
         * Finds the first task whose t_extra_id equals the given id, which after resetTask is a
         * music row id. Ids of zero or less return null without a query, and so do no match and
         * any Exception.
         */
        public static Task queryByEntraId(SQLiteDatabase db, int entraId) {
            Cursor cursor = null;
            Task task = null;
            if (entraId > 0) {
                String selection = "t_extra_id = ?";
                String[] selectionargs = new String[]{Integer.toString(entraId)};
                try {
                    cursor = db.query(TABLE_NAME, null, selection, selectionargs, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        task = getTaskFromCursor(cursor);
                    }
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    task = null;
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Throwable t) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                    throw t;
                }
            }
            return task;
        }
    }

    /**
     * Plain holder for one row of the old userInfo table. getUserInfoFromCursor fills it, and
     * updateLoginUserInfo reads uid, sid, name, password, nick name, photo and the auto-login flag
     * from it.
     */
    static class UserInfo {
        private int is_autologin;
        private int is_merged;
        private int level;
        private String name;
        private String nick_name;
        private String photo;
        private String pwd;
        private String sid;
        private String time;
        private int type;
        private String uid;
        private int vip_ape_balance;
        private int vip_ape_count;
        private int vip_expire;
        private int vip_level;
        private int vip_mkv_balance;
        private int vip_mkv_count;
        private int vip_mp3_balance;
        private int vip_mp3_count;
        private int vip_mv_balance;
        private int vip_mv_count;
        private String vip_next_avail_date;
        private int vip_remain;
        private int vip_status;
        private int vip_sync_time;
        private int vip_total;

        /**
         * These defaults only matter for a UserInfo built outside getUserInfoFromCursor, which
         * overwrites every field. vip_status starts at -1 while the other counters start at 0.
         */
        public UserInfo() {
            this.uid = "";
            this.sid = null;
            this.name = "";
            this.pwd = null;
            this.nick_name = null;
            this.photo = null;
            this.level = 0;
            this.vip_level = 0;
            this.vip_status = -1;
            this.vip_total = 0;
            this.vip_remain = 0;
            this.vip_expire = 0;
            this.vip_next_avail_date = "";
            this.vip_mp3_balance = 0;
            this.vip_ape_balance = 0;
            this.vip_mkv_balance = 0;
            this.vip_mv_balance = 0;
            this.vip_mp3_count = 0;
            this.vip_ape_count = 0;
            this.vip_mkv_count = 0;
            this.vip_mv_count = 0;
            this.vip_sync_time = 0;
            this.type = 0;
            this.is_merged = 0;
            this.is_autologin = 0;
            this.time = "";
        }

        public String getUid() {
            return this.uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getSid() {
            return this.sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPwd() {
            return this.pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public String getNick_name() {
            return this.nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getPhoto() {
            return this.photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public int getLevel() {
            return this.level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getVip_level() {
            return this.vip_level;
        }

        public void setVip_level(int vip_level) {
            this.vip_level = vip_level;
        }

        public int getVip_status() {
            return this.vip_status;
        }

        public void setVip_status(int vip_status) {
            this.vip_status = vip_status;
        }

        public int getVip_total() {
            return this.vip_total;
        }

        public void setVip_total(int vip_total) {
            this.vip_total = vip_total;
        }

        public int getVip_remain() {
            return this.vip_remain;
        }

        public void setVip_remain(int vip_remain) {
            this.vip_remain = vip_remain;
        }

        public int getVip_expire() {
            return this.vip_expire;
        }

        public void setVip_expire(int vip_expire) {
            this.vip_expire = vip_expire;
        }

        public String getVip_next_avail_date() {
            return this.vip_next_avail_date;
        }

        public void setVip_next_avail_date(String vip_next_avail_date) {
            this.vip_next_avail_date = vip_next_avail_date;
        }

        public int getVip_mp3_balance() {
            return this.vip_mp3_balance;
        }

        public void setVip_mp3_balance(int vip_mp3_balance) {
            this.vip_mp3_balance = vip_mp3_balance;
        }

        public int getVip_ape_balance() {
            return this.vip_ape_balance;
        }

        public void setVip_ape_balance(int vip_ape_balance) {
            this.vip_ape_balance = vip_ape_balance;
        }

        public int getVip_mkv_balance() {
            return this.vip_mkv_balance;
        }

        public void setVip_mkv_balance(int vip_mkv_balance) {
            this.vip_mkv_balance = vip_mkv_balance;
        }

        public int getVip_mv_balance() {
            return this.vip_mv_balance;
        }

        public void setVip_mv_balance(int vip_mv_balance) {
            this.vip_mv_balance = vip_mv_balance;
        }

        public int getVip_mp3_count() {
            return this.vip_mp3_count;
        }

        public void setVip_mp3_count(int vip_mp3_count) {
            this.vip_mp3_count = vip_mp3_count;
        }

        public int getVip_ape_count() {
            return this.vip_ape_count;
        }

        public void setVip_ape_count(int vip_ape_count) {
            this.vip_ape_count = vip_ape_count;
        }

        public int getVip_mkv_count() {
            return this.vip_mkv_count;
        }

        public void setVip_mkv_count(int vip_mkv_count) {
            this.vip_mkv_count = vip_mkv_count;
        }

        public int getVip_mv_count() {
            return this.vip_mv_count;
        }

        public void setVip_mv_count(int vip_mv_count) {
            this.vip_mv_count = vip_mv_count;
        }

        public int getVip_sync_time() {
            return this.vip_sync_time;
        }

        public void setVip_sync_time(int vip_sync_time) {
            this.vip_sync_time = vip_sync_time;
        }

        public int getType() {
            return this.type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIs_merged() {
            return this.is_merged;
        }

        public void setIs_merged(int is_merged) {
            this.is_merged = is_merged;
        }

        public int getIs_autologin() {
            return this.is_autologin;
        }

        public void setIs_autologin(int is_autologin) {
            this.is_autologin = is_autologin;
        }

        public String getTime() {
            return this.time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Column names of the old userInfo table. updateLevel3 copies some of these columns from the
     * cached database file, and updateLoginUserInfo reads the newest row.
     */
    static class UserInfoTable implements BaseColumns {
        private static final String IS_AUTOLOGIN = "is_autologin";
        private static final String IS_MERGED = "is_merged";
        private static final String LEVEL = "level";
        private static final String NAME = "name";
        private static final String NICK_NAME = "nick_name";
        private static final String PHOTO = "photo";
        private static final String PWD = "pwd";
        private static final String SID = "sid";
        public static final String TABLE_NAME = "userInfo";
        private static final String TIME = "time";
        private static final String TYPE = "type";
        private static final String UID = "uid";
        private static final String VIP_APE_BALANCE = "vip_ape_balance";
        private static final String VIP_APE_COUNT = "vip_ape_count";
        private static final String VIP_EXPIRE = "vip_expire";
        private static final String VIP_LEVEL = "vip_level";
        private static final String VIP_MKV_BALANCE = "vip_mkv_balance";
        private static final String VIP_MKV_COUNT = "vip_mkv_count";
        private static final String VIP_MP3_BALANCE = "vip_mp3_balance";
        private static final String VIP_MP3_COUNT = "vip_mp3_count";
        private static final String VIP_MV_BALANCE = "vip_mv_balance";
        private static final String VIP_MV_COUNT = "vip_mv_count";
        private static final String VIP_NEXT_AVAIL_DATE = "vip_next_avail_date";
        private static final String VIP_REMAIN = "vip_remain";
        private static final String VIP_STATUS = "vip_status";
        private static final String VIP_SYNC_TIME = "vip_sync_time";
        private static final String VIP_TOTAL = "vip_total";

        /**
         * Sorts by vip_sync_time descending and keeps only the first row, so with several stored
         * accounts the one synced most recently wins. An empty table gives null, and so does an
         * Exception.
         */
        public static UserInfo query(SQLiteDatabase db) {
            Cursor cursor = null;
            UserInfo userInfo = null;
            try {
                cursor = db.query(TABLE_NAME, null, null, null, null, null, "vip_sync_time DESC");
                if (cursor != null && cursor.moveToNext()) {
                    userInfo = getUserInfoFromCursor(cursor);
                }
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception e) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
                return null;
            } catch (Throwable t) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
                throw t;
            }
            return userInfo;
        }

        /**
         * Copies every column into the bean and expects the full column set of the old table,
         * since each value is looked up by column name on the current row.
         */
        private static UserInfo getUserInfoFromCursor(Cursor cursor) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUid(cursor.getString(cursor.getColumnIndex("uid")));
            userInfo.setSid(cursor.getString(cursor.getColumnIndex(SID)));
            userInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            userInfo.setPwd(cursor.getString(cursor.getColumnIndex(PWD)));
            userInfo.setNick_name(cursor.getString(cursor.getColumnIndex(NICK_NAME)));
            userInfo.setPhoto(cursor.getString(cursor.getColumnIndex(PHOTO)));
            userInfo.setLevel(cursor.getInt(cursor.getColumnIndex(LEVEL)));
            userInfo.setVip_level(cursor.getInt(cursor.getColumnIndex(VIP_LEVEL)));
            userInfo.setVip_status(cursor.getInt(cursor.getColumnIndex(VIP_STATUS)));
            userInfo.setVip_total(cursor.getInt(cursor.getColumnIndex(VIP_TOTAL)));
            userInfo.setVip_remain(cursor.getInt(cursor.getColumnIndex(VIP_REMAIN)));
            userInfo.setVip_expire(cursor.getInt(cursor.getColumnIndex(VIP_EXPIRE)));
            userInfo.setVip_next_avail_date(cursor.getString(cursor.getColumnIndex(VIP_NEXT_AVAIL_DATE)));
            userInfo.setVip_mp3_balance(cursor.getInt(cursor.getColumnIndex(VIP_MP3_BALANCE)));
            userInfo.setVip_ape_balance(cursor.getInt(cursor.getColumnIndex(VIP_APE_BALANCE)));
            userInfo.setVip_mkv_balance(cursor.getInt(cursor.getColumnIndex(VIP_MKV_BALANCE)));
            userInfo.setVip_mv_balance(cursor.getInt(cursor.getColumnIndex(VIP_MV_BALANCE)));
            userInfo.setVip_mp3_count(cursor.getInt(cursor.getColumnIndex(VIP_MP3_COUNT)));
            userInfo.setVip_ape_count(cursor.getInt(cursor.getColumnIndex(VIP_APE_COUNT)));
            userInfo.setVip_mkv_count(cursor.getInt(cursor.getColumnIndex(VIP_MKV_COUNT)));
            userInfo.setVip_mv_count(cursor.getInt(cursor.getColumnIndex(VIP_MV_COUNT)));
            userInfo.setVip_sync_time(cursor.getInt(cursor.getColumnIndex(VIP_SYNC_TIME)));
            userInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            userInfo.setIs_merged(cursor.getInt(cursor.getColumnIndex(IS_MERGED)));
            userInfo.setIs_autologin(cursor.getInt(cursor.getColumnIndex("is_autologin")));
            userInfo.setTime(cursor.getString(cursor.getColumnIndex("time")));
            return userInfo;
        }
    }

    /**
     * Reads and writes buffer_files, where each row links a server song id (c_sid) to a cached
     * file path, a signature and a position. createCacheTable creates the table, and the migration
     * uses it to find cached copies of songs and of the ringtone.
     */
    public static class CacheTable implements BaseColumns {
        private static final String C_PATH = "c_path";
        private static final String C_POSITION = "c_position";
        private static final String C_SID = "c_sid";
        private static final String C_SIG = "c_sig";
        public static final String TABLE_NAME = "buffer_files";

        /**
         * _id is left out, so insert lets SQLite assign it and update keeps the existing id.
         */
        private static ContentValues getContentValues(CacheItem item) {
            ContentValues values = new ContentValues();
            values.put(C_SID, Integer.valueOf(item.getSid()));
            values.put(C_PATH, item.getFileName());
            values.put(C_SIG, item.getSig());
            values.put(C_POSITION, Integer.valueOf(item.getCurrentPositon()));
            return values;
        }

        private static CacheItem getCacheFromCursor(Cursor cursor) {
            CacheItem item = new CacheItem();
            item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            item.setSid(cursor.getInt(cursor.getColumnIndex(C_SID)));
            item.setFileName(cursor.getString(cursor.getColumnIndex(C_PATH)));
            item.setSig(cursor.getString(cursor.getColumnIndex(C_SIG)));
            item.setCurrentPositon(cursor.getInt(cursor.getColumnIndex(C_POSITION)));
            return item;
        }

        /**
         * Probes the table with a lookup of _id 1. Only an SQLException whose message mentions "no
         * such table" reports false. An empty table, a missing row or any other SQLException still
         * reports true.
         */
        public static boolean isTableExist(SQLiteDatabase db) {
            String selection = "_id = ?";
            String[] selectionargs = new String[]{Integer.toString(1)};
            boolean tableExist = true;
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_NAME, null, selection, selectionargs, null, null, null);
                if (cursor != null) {
                    cursor.moveToNext();
                }
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (SQLException e) {
                if (e.getMessage().contains("no such table")) {
                    tableExist = false;
                }
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable t) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
                throw t;
            }
            return tableExist;
        }

        /**
         * Inserts only items not yet stored (id zero or less), inside a one-row transaction. The
         * return is -1 when the item is null, already has an id, or the insert throws an
         * Exception, and SQLiteDatabase.insert itself also reports failure as -1.
         */
        public static long insert(SQLiteDatabase db, CacheItem item) {
            long id = -1;
            if (item != null && item.getId() <= 0) {
                db.beginTransaction();
                try {
                    id = db.insert(TABLE_NAME, null, getContentValues(item));
                    db.setTransactionSuccessful();
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    try {
                        db.endTransaction();
                    } catch (Exception endError) {
                        endError.printStackTrace();
                    }
                } catch (Throwable t) {
                    try {
                        db.endTransaction();
                    } catch (Exception endError) {
                        endError.printStackTrace();
                    }
                    throw t;
                }
                // Only a positive id is copied back, so after a failed insert the item still
                // counts as unsaved and a later call can try again.
                if (id > 0) {
                    item.setId((int) id);
                }
            }
            return id;
        }

        /**
         * Updates the row with the item's id and reports true only when exactly one row changed. A
         * null item, an id of zero or less, no matching row or an Exception all give false.
         */
        public static boolean update(SQLiteDatabase db, CacheItem item) {
            boolean result = false;
            if (item != null && item.getId() > 0) {
                String selection = "_id = ?";
                String[] selectionargs = new String[]{Integer.toString(item.getId())};
                db.beginTransaction();
                try {
                    if (db.update(TABLE_NAME, getContentValues(item), selection, selectionargs) == 1) {
                        result = true;
                    }
                    db.setTransactionSuccessful();
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    try {
                        db.endTransaction();
                    } catch (Exception endError) {
                        endError.printStackTrace();
                    }
                } catch (Throwable t) {
                    try {
                        db.endTransaction();
                    } catch (Exception endError) {
                        endError.printStackTrace();
                    }
                    throw t;
                }
            }
            return result;
        }

        /**
         * Unlike the one-item insert, the whole batch shares one transaction and Exceptions are
         * not caught. If one insert throws, setTransactionSuccessful is never reached,
         * endTransaction in the finally block rolls every row back, and the exception reaches the
         * caller. Null items and items that already have an id are skipped, and the count covers
         * only rows that got a positive id.
         */
        public static int insert(SQLiteDatabase db, Collection<CacheItem> items) throws Exception {
            int count = 0;
            if (items == null || items.size() == 0) {
                return 0;
            }
            db.beginTransaction();
            try {
                for (CacheItem item : items) {
                    if (item != null && item.getId() <= 0) {
                        long id = db.insert(TABLE_NAME, null, getContentValues(item));
                        if (id > 0) {
                            item.setId((int) id);
                            count++;
                        }
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return count;
        }

        /**
         * Returns null rather than an empty collection when the table has no rows. Exceptions
         * reach the caller, and the finally block closes the cursor on every path.
         */
        public static Collection<CacheItem> queryCacheItems(SQLiteDatabase db) throws Exception {
            Collection<CacheItem> cacheItems = null;
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cacheItems = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        CacheItem item = getCacheFromCursor(cursor);
                        if (item != null) {
                            cacheItems.add(item);
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return cacheItems;
        }

        /**
         * Returns the first cached item for a server song id. It returns null when the id is zero
         * or less, nothing matches or the query throws. updateNewMusics uses it to find a cached
         * copy of a song.
         */
        public static CacheItem query(SQLiteDatabase db, int sid) {
            Cursor cursor = null;
            CacheItem item = null;
            if (sid > 0) {
                String selection = "c_sid = ?";
                String[] selectionargs = new String[]{Integer.toString(sid)};
                try {
                    cursor = db.query(TABLE_NAME, null, selection, selectionargs, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        item = getCacheFromCursor(cursor);
                    }
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    item = null;
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Throwable t) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                    throw t;
                }
            }
            return item;
        }

        /**
         * Deletes every row but keeps the table. An SQLException, such as a missing table, is
         * dropped.
         */
        public static void clearAll(SQLiteDatabase db) {
            String sql = "Delete from [" + TABLE_NAME + "]";
            try {
                db.execSQL(sql);
            } catch (SQLException e) {
            }
        }

        /**
         * Looks up the server song id cached under exactly this path. -1 means an empty path, no
         * row or a failed query. saveLastRingTone uses it to turn an old ringtone path back into a
         * song id.
         */
        public static int getSidByPath(SQLiteDatabase db, String cachePath) {
            Cursor cursor = null;
            int sid = -1;
            if (!TextUtils.isEmpty(cachePath)) {
                String selection = "c_path = ?";
                String[] selectionargs = new String[]{cachePath};
                try {
                    cursor = db.query(TABLE_NAME, null, selection, selectionargs, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        sid = cursor.getInt(cursor.getColumnIndex(C_SID));
                    }
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    sid = -1;
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Throwable t) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                    throw t;
                }
            }
            return sid;
        }
    }

    /**
     * Column names of the old resource table. Each row describes one stored audio file of a music
     * row (r_mid): its URL, local path, format, bitrate, size and whether it is complete.
     */
    static class ResourceTable implements BaseColumns {
        public static final String BITRATE = "r_bitrate";
        public static final String CHANNEL_NUMBER = "r_channel_num";
        public static final String COMMENT = "r_comment";
        public static final String DIR_FLAG = "r_dir_flag";
        public static final String FORMAT = "r_format";
        public static final String IS_COMPLETED = "r_is_completed";
        public static final String MUSIC_ID = "r_mid";
        public static final String PATH = "r_path";
        public static final String SAMPLE_RATE = "r_sample_rate";
        public static final String SIG = "r_sig";
        public static final String SIZE = "r_size";
        public static final String TABLE_NAME = "resource";
        public static final String TRACK = "r_track";
        public static final String URL = "r_url";
        public static final String WRAPPER_URL = "r_wrapper_url";

        /**
         * Lists the resources of one music row with completed files first and, within each group,
         * the highest bitrate first, so updateNewMusics can take element 0 as the best file. For
         * rows (incomplete, 320), (complete, 128) and (complete, 192) the order is 192, 128, 320.
         * Null means no rows, an id of zero or less, or a failed query.
         */
        public static List<AudioResourceNode> queryResources(SQLiteDatabase db, int musicId) {
            List<AudioResourceNode> nodes = null;
            Cursor cursor = null;
            if (musicId > 0) {
                String selection = "r_mid = ?";
                String[] selectionargs = new String[]{Integer.toString(musicId)};
                try {
                    cursor = db.query(TABLE_NAME, null, selection, selectionargs, null, null, "r_is_completed DESC, r_bitrate DESC");
                    if (cursor != null && cursor.getCount() > 0) {
                        nodes = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            AudioResourceNode node = getResourceFromCursour(cursor);
                            if (node != null) {
                                nodes.add(node);
                            }
                        }
                    }
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Throwable t) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                    throw t;
                }
            }
            return nodes;
        }

        /**
         * Builds a node from the current row and clamps the directory flag into 0..2, so a stored
         * 3 reads back as 2 and -1 as 0. When the row has a path, the total size is the file's
         * current length on disk, which File.length reports as 0 for a missing file. When it has
         * no path, size and completeness are forced to 0 and false, so a row without a file never
         * counts as complete.
         */
        private static AudioResourceNode getResourceFromCursour(Cursor cursor) {
            String format = cursor.getString(cursor.getColumnIndex(FORMAT));
            AudioResourceNode node = null;
            try {
                node = new AudioResourceNode(format);
            } catch (Exception e) {
            }
            if (node == null) {
                return null;
            }
            node.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            node.setMusicId(cursor.getInt(cursor.getColumnIndex(MUSIC_ID)));
            node.setURL(cursor.getString(cursor.getColumnIndex(URL)));
            node.setPath(cursor.getString(cursor.getColumnIndex(PATH)));
            node.setDirFlag(Math.min(Math.max(cursor.getInt(cursor.getColumnIndex(DIR_FLAG)), 0), 2));
            node.setSize(cursor.getInt(cursor.getColumnIndex("r_size")));
            node.setComplete(cursor.getInt(cursor.getColumnIndex(IS_COMPLETED)) != 0);
            node.setWrapperUrl(cursor.getString(cursor.getColumnIndex(WRAPPER_URL)));
            node.setTrackInfo(cursor.getString(cursor.getColumnIndex(TRACK)));
            node.setBitrate(cursor.getInt(cursor.getColumnIndex("r_bitrate")));
            node.setSampleRate(cursor.getInt(cursor.getColumnIndex(SAMPLE_RATE)));
            node.setChannelNum(cursor.getInt(cursor.getColumnIndex(CHANNEL_NUMBER)));
            node.setSig(cursor.getString(cursor.getColumnIndex(SIG)));
            if (!TextUtils.isEmpty(node.getPath())) {
                node.setTotalSize((int) new File(node.getPath()).length());
            } else {
                node.setSize(0);
                node.setComplete(false);
            }
            return node;
        }

        /**
         * Returns the highest r_bitrate among a music row's resources, for example 320 for rows at
         * 128 and 320. It returns 0 when the id is zero or less, no row exists or the query
         * throws. updateMusicBitrate stores this value as the song's quality.
         */
        private static int queryResourcesBitrateByMid(SQLiteDatabase db, int mid) {
            int maxBitrate = 0;
            Cursor cursor = null;
            if (mid <= 0) {
                return 0;
            }
            String selection = "r_mid = ?";
            String[] selectionargs = new String[]{Integer.toString(mid)};
            // A closed database returns 0 here instead of reaching the query.
            if (!db.isOpen()) {
                return 0;
            }
            try {
                cursor = db.query(TABLE_NAME, null, selection, selectionargs, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        maxBitrate = Math.max(maxBitrate, cursor.getInt(cursor.getColumnIndex("r_bitrate")));
                    }
                }
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception e) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable t) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
                throw t;
            }
            return maxBitrate;
        }
    }

    /**
     * Bean for one buffer_files row. An id of zero or less marks an item not yet inserted, which
     * is the test CacheTable.insert and update rely on.
     */
    public static class CacheItem {
        public int mCurrentPositon;
        public String mFileName;
        public int mId;
        public final int mQuality = 0;
        public int mSid;
        public String mSig;

        public int getId() {
            return this.mId;
        }

        public void setId(int id) {
            this.mId = id;
        }

        public int getSid() {
            return this.mSid;
        }

        public void setSid(int sid) {
            this.mSid = sid;
        }

        public String getFileName() {
            return this.mFileName;
        }

        public void setFileName(String fileName) {
            this.mFileName = fileName;
        }

        public String getSig() {
            return this.mSig;
        }

        public void setSig(String sig) {
            this.mSig = sig;
        }

        public int getCurrentPositon() {
            return this.mCurrentPositon;
        }

        public void setCurrentPositon(int positon) {
            this.mCurrentPositon = positon;
        }
    }

    /**
     * Bean for one old task row. The TS_* constants are the stored states and the TT_* constants
     * the stored types. -1 in id, entity id, extra id and the two times means the value was never
     * set.
     */
    static class Task {
        public static final int TS_ACTIVE = 2;
        public static final int TS_COMPLETED = 5;
        public static final int TS_DELETED = 6;
        public static final int TS_INITIAL = 0;
        public static final int TS_PAUSE = 3;
        public static final int TS_READY = 1;
        public static final int TS_STOPPED = 4;
        public static final int TT_FILE = 1;
        public static final int TT_GAME = 3;
        public static final int TT_MUSIC = 0;
        public static final int TT_SKIN = 2;
        private long mCreateTime;
        private int mDownloadedBytes;
        private int mEntityId;
        private int mExtraId;
        private int mId;
        private long mLastModifyTime;
        private String mName;
        private int mProirity;
        private String mDesc;
        private int mState;
        private int mTotalBytes;
        private int mType;

        public Task() {
            this.mId = -1;
            this.mName = null;
            this.mDesc = null;
            this.mType = 0;
            this.mEntityId = -1;
            this.mDownloadedBytes = 0;
            this.mTotalBytes = 0;
            this.mState = 0;
            this.mProirity = 0;
            this.mCreateTime = -1;
            this.mLastModifyTime = -1;
            this.mExtraId = -1;
        }

        public int getId() {
            return this.mId;
        }

        public void setId(int id) {
            this.mId = id;
        }

        public String getName() {
            return this.mName;
        }

        public void setName(String mName) {
            this.mName = mName;
        }

        public String getDesc() {
            return this.mDesc;
        }

        public void setDesc(String desc) {
            this.mDesc = desc;
        }

        public int getType() {
            return this.mType;
        }

        public void setType(int type) {
            this.mType = type;
        }

        public int getEntityId() {
            return this.mEntityId;
        }

        public void setEntityId(int entityId) {
            this.mEntityId = entityId;
        }

        public int getDownloadedBytes() {
            return this.mDownloadedBytes;
        }

        public void setDownloadedBytes(int downloadedBytes) {
            this.mDownloadedBytes = downloadedBytes;
        }

        public int getTotalBytes() {
            return this.mTotalBytes;
        }

        public void setTotalBytes(int totalBytes) {
            this.mTotalBytes = totalBytes;
        }

        public int getPriority() {
            return this.mProirity;
        }

        public void setPriority(int priority) {
            this.mProirity = priority;
        }

        public int getState() {
            return this.mState;
        }

        public void setState(int state) {
            this.mState = state;
        }

        public long getLastModifyTime() {
            return this.mLastModifyTime;
        }

        public void setLastModifyTime(long lastModifyTime) {
            this.mLastModifyTime = lastModifyTime;
        }

        public long getCreateTime() {
            return this.mCreateTime;
        }

        public void setCreateTime(long createTime) {
            this.mCreateTime = createTime;
        }

        public int getExtraId() {
            return this.mExtraId;
        }

        public void setExtraId(int extraId) {
            this.mExtraId = extraId;
        }
    }

    /**
     * Bean for one old music row. MT_MAX equals MT_RINGTONE, and getMusicFromCursor resets any
     * stored type outside 0..1 to MT_NORMAL.
     */
    static class Music {
        public static final int MT_MAX = 1;
        public static final int MT_NORMAL = 0;
        public static final int MT_RINGTONE = 1;
        private String mAlbum;
        private String mArtist;
        private String mBigPicPath;
        private String mComment;
        private int mCompleteState;
        private int mDuration;
        private int mErrorState;
        private int mFkId;
        private String mGenre;
        private boolean mHasMv;
        private int mHotLevel;
        private int mId;
        private String mImageUrl;
        private String mInfo;
        private boolean mIsHsy;
        private String mLyricsPath;
        private String mMvQuality;
        private Date onPlayTime;
        private String mPicPath;
        private int mPlayListId;
        private int mQuality;
        private int mServerId;
        private String mSupportFormats;
        private String mTag;
        private String mTitle;
        private int mType;
        private String mYear;
        private String navi;
        private int mIndex;

        /**
         * An id, foreign key or server id of -1 marks a bean without a database row or a server
         * song. Text fields start empty, except year, comment and tag, which start null.
         */
        public Music() {
            this.mIsHsy = false;
            this.mFkId = -1;
            this.mId = -1;
            this.mServerId = -1;
            this.mTitle = "";
            this.mArtist = "";
            this.mAlbum = "";
            this.mGenre = "";
            this.mLyricsPath = "";
            this.mPicPath = "";
            this.mBigPicPath = "";
            this.mType = MT_NORMAL;
            this.mYear = null;
            this.mComment = null;
            this.mTag = null;
            this.mDuration = 0;
            this.mHasMv = false;
            this.mMvQuality = "";
            this.mInfo = "";
            this.mQuality = 0;
            this.mCompleteState = -1;
            this.mPlayListId = 0;
            this.navi = "";
            this.onPlayTime = null;
            this.mIndex = -1;
        }

        public Date getOnPlayTime() {
            return this.onPlayTime;
        }

        public void setOnPlayTime(Date onPlayTime) {
            this.onPlayTime = onPlayTime;
        }

        public boolean ismIsHsy() {
            return this.mIsHsy;
        }

        public void setmIsHsy(boolean mIsHsy) {
            this.mIsHsy = mIsHsy;
        }

        public int getPlayListIndex() {
            return this.mIndex;
        }

        public void setPlayListIndex(int index) {
            this.mIndex = index;
        }

        public int getFkId() {
            return this.mFkId;
        }

        public void setFkId(int fkId) {
            this.mFkId = fkId;
        }

        public int getId() {
            return this.mId;
        }

        public void setId(int mId) {
            this.mId = mId;
        }

        public int getServerId() {
            return this.mServerId;
        }

        public void setServerId(int mServerId) {
            this.mServerId = mServerId;
        }

        public String getTitle() {
            return this.mTitle;
        }

        public void setTitle(String mTitle) {
            this.mTitle = mTitle;
        }

        public String getArtist() {
            return this.mArtist;
        }

        public void setArtist(String mArtist) {
            this.mArtist = mArtist;
        }

        public String getAlbum() {
            return this.mAlbum;
        }

        public void setAlbum(String mAlbum) {
            this.mAlbum = mAlbum;
        }

        public String getGenre() {
            return this.mGenre;
        }

        public void setGenre(String mGenre) {
            this.mGenre = mGenre;
        }

        public String getLyricsPath() {
            return this.mLyricsPath;
        }

        public void setLyricsPath(String mLyricsPath) {
            this.mLyricsPath = mLyricsPath;
        }

        public String getPicPath() {
            return this.mPicPath;
        }

        public void setPicPath(String mPicPath) {
            this.mPicPath = mPicPath;
        }

        public String getBigPicPath() {
            return this.mBigPicPath;
        }

        public void setBigPicPath(String mBigPicPath) {
            this.mBigPicPath = mBigPicPath;
        }

        public int getType() {
            return this.mType;
        }

        public void setType(int mType) {
            this.mType = mType;
        }

        public String getSupportFormats() {
            return this.mSupportFormats;
        }

        public void setSupportFormats(String mSupportFormats) {
            this.mSupportFormats = mSupportFormats;
        }

        public String getYear() {
            return this.mYear;
        }

        public void setYear(String mYear) {
            this.mYear = mYear;
        }

        public String getComment() {
            return this.mComment;
        }

        public void setComment(String mComment) {
            this.mComment = mComment;
        }

        public String getTag() {
            return this.mTag;
        }

        public void setTag(String mTag) {
            this.mTag = mTag;
        }

        public int getDuration() {
            return this.mDuration;
        }

        public void setDuration(int mDuration) {
            this.mDuration = mDuration;
        }

        public boolean isHasMv() {
            return this.mHasMv;
        }

        /**
         * True when the MV quality text contains "MP4" anywhere. Because "MP4L" contains "MP4", a
         * value of "MP4L" alone also returns true.
         */
        public boolean hasHighQuality() {
            if (TextUtils.isEmpty(this.mMvQuality)) {
                return false;
            }
            if (this.mMvQuality.indexOf("MP4") != -1) {
                return true;
            }
            return false;
        }

        /**
         * True for null or empty text and for any text containing "MP4L"; "MP4" alone gives false.
         */
        public boolean hasLowQuality() {
            if (TextUtils.isEmpty(this.mMvQuality)) {
                return true;
            }
            if (this.mMvQuality.indexOf("MP4L") != -1) {
                return true;
            }
            return false;
        }

        /**
         * Only the text "1" turns the flag on; null, "", "0" and "true" all turn it off.
         * getMusicFromCursor passes the column's int as text, so a stored 1 becomes true.
         */
        public void setHasMv(String hasMv) {
            if (TextUtils.isEmpty(hasMv) || !"1".equalsIgnoreCase(hasMv)) {
                this.mHasMv = false;
            } else {
                this.mHasMv = true;
            }
        }

        public String getMvQuality() {
            return this.mMvQuality;
        }

        public void setMvQuality(String mvQuality) {
            this.mMvQuality = mvQuality;
        }

        /**
         * A positive server id marks a song the server knows. The migration dedupes such songs by
         * server id and keys all others by row id.
         */
        public boolean isInternet() {
            return this.mServerId > 0;
        }

        public String getMinfo() {
            return this.mInfo;
        }

        public void setMinfo(String info) {
            this.mInfo = info;
        }

        public int getQuality() {
            return this.mQuality;
        }

        public void setQuality(int quality) {
            this.mQuality = quality;
        }

        public int getCompleteState() {
            return this.mCompleteState;
        }

        public void setCompleteState(int completeState) {
            this.mCompleteState = completeState;
        }

        public String getNavi() {
            return this.navi;
        }

        public void setNavi(String navi) {
            this.navi = navi;
        }

        public int getErrorState() {
            return this.mErrorState;
        }

        public void setErrorState(int errorState) {
            this.mErrorState = errorState;
        }

        public int getHotLevel() {
            return this.mHotLevel;
        }

        public void setHotLevel(int hot) {
            this.mHotLevel = hot;
        }

        public String getImageUrl() {
            return this.mImageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.mImageUrl = imageUrl;
        }

        public int getPlayListId() {
            return this.mPlayListId;
        }

        public void setPlayListId(int mPlayListId) {
            this.mPlayListId = mPlayListId;
        }
    }

    /**
     * Bean for one resource row. Quality and apply mode keep their defaults (adaptive, audition)
     * unless set elsewhere, and validity starts true; getResourceFromCursour sets none of them.
     */
    static class AudioResourceNode {
        private String mAudioFormat;
        private int mBitrate = 0;
        private int mChannelNum = 0;
        private int mCurrentSize = 0;
        private int mDirFlag = 0;
        private int mId = -1;
        private boolean mIsComplete = false;
        private boolean mIsValid = true;
        private ApplyMode mMode = ApplyMode.audition;
        private int mMusicId = -1;
        private ResourceQuality mQuality = ResourceQuality.adaptive;
        private String mPath = null;
        private int mSampleRate = 0;
        private String mSig = null;
        private int mTotalSize = 0;
        private String mTrackInfo = null;
        private String mURL = null;
        private String mWrapperUrl = null;

        /**
         * Stored directory flag values tested by fromLocal, fromCache, fromDownload and
         * fromPrefetch. Because getResourceFromCursour clamps flags to 0..2, a node read from the
         * database never reports fromPrefetch.
         */
        public static class DirFlag {
            public static final int CACHE = 1;
            public static final int DOWNLOAD = 2;
            public static final int LOCAL = 0;
            public static final int PREFETCH = 3;

        }

        public enum ResourceQuality {
            adaptive,
            fluent,
            standard,
            highquality,
            perfect,
            lossless
        }

        public enum ApplyMode {
            audition,
            download
        }

        public enum MVQuality {
            MP4,
            MP4L
        }

        public AudioResourceNode() {
        }

        public AudioResourceNode(String audioFormat) {
            this.mAudioFormat = audioFormat;
        }

        public int getId() {
            return this.mId;
        }

        public void setId(int id) {
            this.mId = id;
        }

        public int getMusicId() {
            return this.mMusicId;
        }

        public void setMusicId(int mMusicId) {
            this.mMusicId = mMusicId;
        }

        public String getURL() {
            return this.mURL;
        }

        public void setURL(String url) {
            this.mURL = url;
        }

        public String getPath() {
            return this.mPath;
        }

        public void setPath(String path) {
            this.mPath = path;
        }

        public int getBitrate() {
            return this.mBitrate;
        }

        public void setBitrate(int bitrate) {
            this.mBitrate = bitrate;
        }

        public String getWrapperUrl() {
            return this.mWrapperUrl;
        }

        public void setWrapperUrl(String wrapperUrl) {
            this.mWrapperUrl = wrapperUrl;
        }

        public boolean isComplete() {
            return this.mIsComplete;
        }

        public void setComplete(boolean isComplete) {
            this.mIsComplete = isComplete;
        }

        public ResourceQuality getQuality() {
            return this.mQuality;
        }

        public void setQuality(ResourceQuality quality) {
            this.mQuality = quality;
        }

        public String getAudioFormat() {
            return this.mAudioFormat;
        }

        public void setAudioFormat(String audioFormat) {
            this.mAudioFormat = audioFormat;
        }

        /**
         * Size is the stored r_size byte count. It can differ from getTotalSize, which
         * getResourceFromCursour sets from the file's length on disk.
         */
        public int getSize() {
            return this.mCurrentSize;
        }

        public void setSize(int size) {
            this.mCurrentSize = size;
        }

        public int getDirFlag() {
            return this.mDirFlag;
        }

        public void setDirFlag(int dirFlag) {
            this.mDirFlag = dirFlag;
        }

        public ApplyMode getApplyMode() {
            return this.mMode;
        }

        public void setApplyMode(ApplyMode mode) {
            this.mMode = mode;
        }

        /**
         * Plain comparisons against the DirFlag values: 0 local, 1 cache, 2 download, 3 prefetch.
         */
        public boolean fromLocal() {
            return this.mDirFlag == 0;
        }

        public boolean fromCache() {
            return this.mDirFlag == 1;
        }

        public boolean fromDownload() {
            return this.mDirFlag == 2;
        }

        public boolean fromPrefetch() {
            return this.mDirFlag == 3;
        }

        public int getSampleRate() {
            return this.mSampleRate;
        }

        public void setSampleRate(int sampleRate) {
            this.mSampleRate = sampleRate;
        }

        public int getChannelNum() {
            return this.mChannelNum;
        }

        public void setChannelNum(int channelNum) {
            this.mChannelNum = channelNum;
        }

        public String getTrackInfo() {
            return this.mTrackInfo;
        }

        public void setTrackInfo(String trackInfo) {
            this.mTrackInfo = trackInfo;
        }

        public boolean isValid() {
            return this.mIsValid;
        }

        public void setValid(boolean isValid) {
            this.mIsValid = isValid;
        }

        public int getTotalSize() {
            return this.mTotalSize;
        }

        public void setTotalSize(int totalSize) {
            this.mTotalSize = totalSize;
        }

        public String getSig() {
            return this.mSig;
        }

        public void setSig(String sig) {
            this.mSig = sig;
        }
    }

    /**
     * An hour window within a day, written as "start~end". Both ends are in 0..24, start is not
     * after end, and the end hour is exclusive. For "6~22", hours 6 through 21 are inside and 22
     * is not.
     */
    static class RunningTime {
        private static final int maxTime = 24;
        private static final int minTime = 0;
        private static final String splitTag = "~";
        private int mEndTime;
        private int mStartTime;

        /**
         * With no window given, the default 0~24 covers every hour.
         */
        public RunningTime() {
            this.mStartTime = 0;
            this.mEndTime = 24;
        }

        /**
         * Parses "start~end". Null input, a split that does not give exactly two parts, or a part
         * that is not all digits returns null, so "-1~5" gives null. Digit-only parts that break
         * the range rules, such as "20~8" or "0~25", make the private constructor throw
         * RuntimeException, and a number too long for int makes parseInt throw. Neither exception
         * is caught here.
         */
        public static RunningTime format(String str) {
            RunningTime time = null;
            if (str != null) {
                String[] strColls = str.split(splitTag);
                if (strColls.length == 2) {
                    int i = 0;
                    while (i < strColls.length) {
                        if (strColls[i].matches("^\\d+$")) {
                            i++;
                        } else {
                            return null;
                        }
                    }
                    time = new RunningTime(Integer.parseInt(strColls[0]), Integer.parseInt(strColls[1]));
                }
            }
            return time;
        }

        /**
         * Only format and the default constructor create instances, so an invalid pair throws
         * instead of producing a half-set window.
         */
        private RunningTime(int startTime, int endTime) {
            if (isValidTime(startTime, endTime)) {
                this.mStartTime = startTime;
                this.mEndTime = endTime;
                return;
            }
            throw new RuntimeException("Radio running times invalid");
        }

        /**
         * Both ends must be in 0..24, with start no greater than end. Equal ends are accepted:
         * "5~5" gives a window for which isValidHour is false at every hour.
         */
        private boolean isValidTime(int startTime, int endTime) {
            if (startTime < 0 || endTime < 0 || startTime > maxTime || endTime > maxTime || startTime > endTime) {
                return false;
            }
            return true;
        }

        public int getStartTime() {
            return this.mStartTime;
        }

        public int getEndTime() {
            return this.mEndTime;
        }

        @Override
        public String toString() {
            // Produces the same "start~end" form that format reads, so the output of
            // getRegionString can be parsed back.
            return new StringBuilder(String.valueOf(this.mStartTime)).append(splitTag).append(this.mEndTime).toString();
        }

        /**
         * Start is inclusive and end exclusive: for 18~22, 18 is inside and 22 is not.
         */
        public boolean isValidHour(int h) {
            return h >= this.mStartTime && h < this.mEndTime;
        }
    }

    /**
     * One radio channel, built either from a channel table row or from a tab-separated line of the
     * local channel file. The region text is held as a collection of RunningTime windows.
     * getRegionString and setRegionString work on that collection, not on the int[] region field.
     */
    static class RadioChannel {
        private static final String SPLIT_TAG = "\t";
        private String mBigPicUrl;
        private int mCid;
        private int mCount;
        private long mCreateTime;
        private String mDesc;
        private int mId;
        private boolean mIsRecommend;
        private String mName;
        private String navi;
        private int[] mRegion;
        private Collection<RunningTime> mRunningTimes;
        private String mSmallPicUrl;
        private int mType;
        private long mUpdateTime;

        public RadioChannel() {
            this.mId = -1;
            this.mCid = 0;
            this.mName = "";
            this.mSmallPicUrl = null;
            this.mBigPicUrl = null;
            this.mCreateTime = -1;
            this.mUpdateTime = -1;
            this.mIsRecommend = false;
            this.mRegion = null;
            this.mRunningTimes = null;
            this.mType = -1;
            this.mCount = 0;
            this.mDesc = "";
            this.navi = "";
        }

        /**
         * Parses one line of the local channel file. The line must split into exactly ten
         * tab-separated fields: cid, name, small picture, big picture, create date, update date,
         * recommend flag, region, type and count. Any other field count, or a cid that is not an
         * optionally signed integer, returns null.
         */
        public static RadioChannel format(String line) {
            RadioChannel radioChannel = null;
            if (line != null) {
                String[] params = line.split(SPLIT_TAG);
                if (params.length == 10) {
                    RadioChannel parsed = new RadioChannel();
                    if (params[0].matches("^-?\\d+$")) {
                        parsed.setCid(Integer.parseInt(params[0]));
                        parsed.setName(params[1]);
                        parsed.setSmallPicUrl(params[2]);
                        parsed.setBigPicUrl(params[3]);
                        // Dates must be in Date.valueOf's yyyy-[m]m-[d]d form. Both share one try,
                        // so a bad create date also skips the update date and both stay -1.
                        try {
                            Date tempDate = Date.valueOf(params[4]);
                            if (tempDate != null) {
                                parsed.setCreateTime(tempDate.getTime());
                            }
                            tempDate = Date.valueOf(params[5]);
                            if (tempDate != null) {
                                parsed.setUpdateTime(tempDate.getTime());
                            }
                        } catch (Exception e) {
                        }
                        parsed.setIsRecommend("1".equals(params[6]));
                        parsed.setRegionString(params[7]);
                        // Only a single digit from 1 to 4 sets the type; anything else keeps -1.
                        // The count accepts only unsigned digits and otherwise stays 0.
                        // getLocalChannels later drops channels of type 3.
                        if (params[8].matches("^[1-4]$")) {
                            parsed.setType(Integer.parseInt(params[8]));
                        }
                        if (params[9].matches("^\\d+$")) {
                            parsed.setCount(Integer.parseInt(params[9]));
                        }
                        radioChannel = parsed;
                    }
                }
            }
            return radioChannel;
        }

        public int getId() {
            return this.mId;
        }

        public void setId(int id) {
            this.mId = id;
        }

        public int getCid() {
            return this.mCid;
        }

        public void setCid(int cid) {
            this.mCid = cid;
        }

        public String getName() {
            return this.mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public String getSmallPicUrl() {
            return this.mSmallPicUrl;
        }

        public void setSmallPicUrl(String smallPicUrl) {
            this.mSmallPicUrl = smallPicUrl;
        }

        public String getBigPicUrl() {
            return this.mBigPicUrl;
        }

        public void setBigPicUrl(String bigPicUrl) {
            this.mBigPicUrl = bigPicUrl;
        }

        public long getCreateTime() {
            return this.mCreateTime;
        }

        public void setCreateTime(long createTime) {
            this.mCreateTime = createTime;
        }

        public long getUpdateTime() {
            return this.mUpdateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.mUpdateTime = updateTime;
        }

        public boolean isRecommend() {
            return this.mIsRecommend;
        }

        public void setIsRecommend(boolean isRecommend) {
            this.mIsRecommend = isRecommend;
        }

        public int[] getRegion() {
            return this.mRegion;
        }

        public void setRegion(int[] region) {
            this.mRegion = region;
        }

        /**
         * Joins the windows with commas and removes the trailing comma, so windows 6~9 and 18~22
         * give "6~9,18~22". No windows gives the empty string.
         */
        public String getRegionString() {
            if (this.mRunningTimes == null || this.mRunningTimes.size() == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (RunningTime time : this.mRunningTimes) {
                sb.append(time.toString());
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }

        /**
         * Null or empty text leaves the current windows untouched. Otherwise each comma-separated
         * piece goes through RunningTime.format, and pieces that return null are dropped:
         * "6~9,abc" keeps one window, while "abc" alone leaves an empty collection. A piece that
         * makes format throw ends the call before the field is replaced.
         */
        public void setRegionString(String s) {
            if (!TextUtils.isEmpty(s)) {
                String[] timeStr = s.split(",");
                if (timeStr != null && timeStr.length >= 1) {
                    Collection<RunningTime> times = new LinkedList<>();
                    for (int i = 0; i < timeStr.length; i++) {
                        RunningTime time = RunningTime.format(timeStr[i]);
                        if (time != null) {
                            times.add(time);
                        }
                    }
                    this.mRunningTimes = times;
                }
            }
        }

        public int getType() {
            return this.mType;
        }

        public void setType(int type) {
            this.mType = type;
        }

        public int getCount() {
            return this.mCount;
        }

        public void setCount(int count) {
            this.mCount = count;
        }

        public String getDesc() {
            return this.mDesc;
        }

        public void setDesc(String desc) {
            this.mDesc = desc;
        }

        public String getNavi() {
            return this.navi;
        }

        public void setNavi(String navi) {
            this.navi = navi;
        }
    }

    /**
     * One playlist during migration. mId is the row id in the old playlistsInfo table, and mNewId
     * is the v3_list row id that updateNewLists sets (-1 until then). mName is the internal name
     * written to v3_list's name column, and mTitle is the shown title written to showname.
     */
    static class ListInfo {
        private String mDescription;
        private int mId;
        private String mName;
        private int mNewId;
        private int mPid;
        private int mSortType;
        private String mTitle;
        private int mType;
        private int mUid;
        private int mVersion;

        public ListInfo() {
            this.mId = -1;
            this.mUid = 0;
            this.mName = "";
            this.mPid = 0;
            this.mVersion = 0;
            this.mSortType = 0;
            this.mNewId = -1;
        }

        /**
         * Copies every field except mName. This constructor does not run the default one, so mName
         * is null in the copy.
         */
        public ListInfo(ListInfo other) {
            this.mId = other.mId;
            this.mUid = other.mUid;
            this.mTitle = other.mTitle;
            this.mType = other.mType;
            this.mPid = other.mPid;
            this.mVersion = other.mVersion;
            this.mDescription = other.mDescription;
            this.mSortType = other.mSortType;
            this.mNewId = other.mNewId;
        }

        public int getId() {
            return this.mId;
        }

        public void setId(int id) {
            this.mId = id;
        }

        public int getNewId() {
            return this.mNewId;
        }

        public void setNewId(int mNewId) {
            this.mNewId = mNewId;
        }

        public int getUid() {
            return this.mUid;
        }

        public void setUid(int uid) {
            this.mUid = uid;
        }

        public String getName() {
            return this.mName;
        }

        public void setName(String mName) {
            this.mName = mName;
        }

        public String getTitle() {
            return this.mTitle;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public int getType() {
            return this.mType;
        }

        public void setType(int type) {
            this.mType = type;
        }

        public int getPid() {
            return this.mPid;
        }

        public void setPid(int pid) {
            this.mPid = pid;
        }

        public int getVersion() {
            return this.mVersion;
        }

        public void setVersion(int version) {
            this.mVersion = version;
        }

        public String getDesc() {
            return this.mDescription;
        }

        public void setDesc(String desc) {
            this.mDescription = desc;
        }

        public int getSortType() {
            return this.mSortType;
        }

        public void setSortType(int sortType) {
            this.mSortType = sortType;
        }
    }

    /**
     * Table and column names for the two old list tables: pl_info, which updateLevel2 reads
     * through _id and p_name, and playlistsInfo, read through id, title, uid and the other
     * columns. The TEMPORARY_* values are stored as the ListInfo type of lists that have no
     * playlistsInfo row, and getListTypeByOldType maps the two download values to list types.
     */
    static class ListInfoTable implements BaseColumns {
        public static final String ID_NEW = "id";
        public static final String NAME = "p_name";
        public static final String NAME_NEW = "title";
        public static final String TABLE_NAME = "pl_info";
        public static final String TABLE_NAME_NEW = "playlistsInfo";
        public static final int TEMPORARY_DOWNLOADED_LIST_ID = 1073741863;
        public static final int TEMPORARY_LOCAL_LIST_ID = 1073741823;
        public static final int TEMPORARY_UNDOWNLOAD_LIST_ID = 1073741864;

        /**
         * Reads playlistsInfo in ascending id order and returns the lists to migrate. A row is
         * kept unless it belongs to a user (uid above 0) and has the first fixed title compared
         * below, or has the second fixed title for any uid. With all false, every user row is
         * dropped as well.
         */
        public static List<ListInfo> queryAllPlayList(SQLiteDatabase db, boolean all) {
            List<ListInfo> listInfos = null;
            Cursor cursor = null;
            boolean failed = false;
            try {
                cursor = db.query(TABLE_NAME_NEW, null, null, null, null, null, "id ASC");
                if (cursor != null) {
                    listInfos = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        ListInfo listInfo = getListInfoFromCursor(cursor);
                        // A null title makes one of the equals calls throw. The catch below then
                        // ends the scan, keeps the lists read so far and marks the read as failed.
                        if (listInfo != null && (listInfo.getUid() <= 0 || !listInfo.getTitle().equals("\u6700\u8fd1\u64ad\u653e"))) {
                            if (!listInfo.getTitle().equals("\u6211\u7684\u7535\u53f0") && (all || listInfo.getUid() <= 0)) {
                                listInfos.add(listInfo);
                            }
                        }
                    }
                }
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception e) {
                failed = true;
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable t) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
                throw t;
            }
            // An empty result and a failed read both send a message to
            // DatabaseSendTool.asyncSendDatabase; the failed flag only chooses which message.
            if (listInfos == null || listInfos.size() <= 0) {
                LogMgr.i("\u5347\u7ea7", "\u5217\u8868\u4fe1\u606f\u83b7\u53d6\u5931\u8d25");
                if (failed) {
                    DatabaseSendTool.asyncSendDatabase("\u83b7\u53d6\u8001\u7248\u672c\u5217\u8868\u4fe1\u606f\u5f02\u5e38");
                } else {
                    DatabaseSendTool.asyncSendDatabase("\u83b7\u53d6\u8001\u7248\u672c\u5217\u8868\u4fe1\u606f\u4e3a\u7a7a");
                }
            } else {
                // The synthetic download lists are appended only when at least one real list
                // survived. They go last, so updateNewLists gives them the last v3_list ids. Their
                // type values make updateNewMusics fill them from the task table instead of
                // playlistMusics.
                listInfos.add(getDownloadListInfo(0));
                listInfos.add(getDownloadListInfo(1));
            }
            return listInfos;
        }

        /**
         * Builds one synthetic download list: 0 gives the finished list and 1 the unfinished one.
         * Any other value sets no name, title or type, leaving "", null and 0. The id stays -1
         * because the list has no playlistsInfo row.
         */
        private static ListInfo getDownloadListInfo(int listType) {
            ListInfo listInfo = new ListInfo();
            listInfo.setUid(0);
            if (listType == 0) {
                listInfo.setName("download.finish");
                listInfo.setTitle("\u5df2\u4e0b\u8f7d");
                listInfo.setType(TEMPORARY_DOWNLOADED_LIST_ID);
            } else if (listType == 1) {
                listInfo.setName("download.unfinish");
                listInfo.setTitle("\u6b63\u5728\u4e0b\u8f7d");
                listInfo.setType(TEMPORARY_UNDOWNLOAD_LIST_ID);
            }
            listInfo.setPid(0);
            listInfo.setVersion(0);
            listInfo.setDesc("");
            listInfo.setSortType(0);
            return listInfo;
        }

        /**
         * The uid column is text, and an empty or non-numeric value becomes 0: "123" gives 123 and
         * "abc" gives 0. A uid-0 list with the fixed title compared below gets the internal name
         * "local.all". Other lists use their title as name, and an empty title leaves the name "".
         */
        private static ListInfo getListInfoFromCursor(Cursor cursor) {
            ListInfo listInfo = new ListInfo();
            listInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            int uidNew = 0;
            if (!TextUtils.isEmpty(uid)) {
                try {
                    uidNew = Integer.valueOf(uid).intValue();
                } catch (Exception e) {
                }
            }
            listInfo.setUid(uidNew);
            String mtitle = cursor.getString(cursor.getColumnIndex("title"));
            listInfo.setTitle(mtitle);
            if (!TextUtils.isEmpty(mtitle)) {
                if (uidNew == 0 && mtitle.equals("\u672c\u5730\u6b4c\u66f2")) {
                    listInfo.setName("local.all");
                } else {
                    listInfo.setName(mtitle);
                }
            }
            listInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            listInfo.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
            listInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            listInfo.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
            listInfo.setSortType(cursor.getInt(cursor.getColumnIndex("sort_type")));
            return listInfo;
        }

        /**
         * Returns the title of the playlistsInfo row with this id, or null for a negative id, no
         * row or a failed query. saveLastPlayedMusic uses the title to find the list again in
         * v3_list.
         */
        public static String queryListNameByListId(SQLiteDatabase db, int listId) {
            Cursor cursor = null;
            String listName = null;
            if (listId >= 0) {
                String selection = "id = ?";
                String[] selectionargs = new String[]{Integer.toString(listId)};
                try {
                    cursor = db.query(TABLE_NAME_NEW, null, selection, selectionargs, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        listName = cursor.getString(cursor.getColumnIndex("title"));
                    }
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    listName = null;
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Throwable t) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                    throw t;
                }
            }
            return listName;
        }

        /**
         * Returns the row's uid read as int; SQLite converts the text column, so non-numeric text
         * reads as 0. -1 means a negative id, no row or a failed query, and saveLastPlayedMusic
         * stops on it.
         */
        public static int queryUidByListId(SQLiteDatabase db, int listId) {
            Cursor cursor = null;
            int uid = -1;
            if (listId >= 0) {
                String selection = "id = ?";
                String[] selectionargs = new String[]{Integer.toString(listId)};
                try {
                    cursor = db.query(TABLE_NAME_NEW, null, selection, selectionargs, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        uid = cursor.getInt(cursor.getColumnIndex("uid"));
                    }
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    uid = -1;
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Throwable t) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                    throw t;
                }
            }
            return uid;
        }
    }

    /**
     * Column names of the old music table. has_mv, mv_quality and m_quality are added by later
     * update levels.
     */
    static class MusicTable implements BaseColumns {
        public static final String ALBUM = "m_album";
        public static final String ARTIST = "m_artist";
        public static final String CATEGORY = "m_category";
        public static final String COMMENT = "m_comment";
        public static final String DURATION = "r_duration";
        public static final String GENRE = "m_genre";
        public static final String HAS_MV = "has_mv";
        public static final String HOT = "m_hot";
        public static final String LYRICS_PATH = "m_lyrics_path";
        public static final String MV_QUALITY = "mv_quality";
        public static final String PIC_PATH = "m_pic_path";
        public static final String QUALITY = "m_quality";
        public static final String SERVER_ID = "m_sid";
        public static final String TABLE_NAME = "music";
        public static final String TAG = "m_tag";
        public static final String TITLE = "m_title";
        public static final String TYPE = "m_type";
        public static final String YEAR = "m_year";

        /**
         * Returns the music row with this _id. It returns null when the id is zero or less, the
         * database is closed, nothing matches or the query throws. The migration calls it with ids
         * taken from other tables, so null is an ordinary answer.
         */
        private static Music query(SQLiteDatabase db, int musicId) {
            Cursor cursor = null;
            Music music = null;
            if (musicId > 0) {
                String selection = "_id = ?";
                String[] selectionargs = new String[]{Integer.toString(musicId)};
                if (db.isOpen()) {
                    try {
                        cursor = db.query(TABLE_NAME, null, selection, selectionargs, null, null, null);
                        if (cursor != null && cursor.moveToNext()) {
                            music = getMusicFromCursor(cursor);
                        }
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception e) {
                        music = null;
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Throwable t) {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception ignored) {
                            }
                        }
                        throw t;
                    }
                }
            }
            return music;
        }

        /**
         * Builds a Music from the current row and resets a stored type outside 0..1 to 0, so 5
         * becomes 0. Each of has_mv, mv_quality and m_quality is read in its own try, because
         * updateOnJava and updateLevel4 add those columns while this method also runs earlier, in
         * updateLevel2. When a read throws, the field falls back to false, "" or 0.
         */
        private static Music getMusicFromCursor(Cursor cursor) {
            int quality = 0;
            Music music = new Music();
            music.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            music.setServerId(cursor.getInt(cursor.getColumnIndex(SERVER_ID)));
            music.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
            music.setArtist(cursor.getString(cursor.getColumnIndex(ARTIST)));
            music.setAlbum(cursor.getString(cursor.getColumnIndex(ALBUM)));
            int type = cursor.getInt(cursor.getColumnIndex(TYPE));
            if (type < 0 || type > 1) {
                type = 0;
            }
            music.setType(type);
            music.setPicPath(cursor.getString(cursor.getColumnIndex(PIC_PATH)));
            music.setLyricsPath(cursor.getString(cursor.getColumnIndex(LYRICS_PATH)));
            music.setGenre(cursor.getString(cursor.getColumnIndex(GENRE)));
            music.setYear(cursor.getString(cursor.getColumnIndex(YEAR)));
            music.setTag(cursor.getString(cursor.getColumnIndex("m_tag")));
            music.setComment(cursor.getString(cursor.getColumnIndex(COMMENT)));
            music.setDuration(cursor.getInt(cursor.getColumnIndex(DURATION)));
            music.setSupportFormats(cursor.getString(cursor.getColumnIndex(CATEGORY)));
            music.setHotLevel(cursor.getInt(cursor.getColumnIndex(HOT)));
            try {
                int hasMv = cursor.getInt(cursor.getColumnIndex(HAS_MV));
                // Passed as text so that setHasMv's test for "1" applies: a stored 1 becomes true
                // and any other number false.
                music.setHasMv("" + hasMv);
            } catch (Exception e) {
                music.setHasMv("0");
            }
            try {
                String mvQuality = cursor.getString(cursor.getColumnIndex(MV_QUALITY));
                music.setMvQuality(mvQuality);
            } catch (Exception e) {
                music.setMvQuality("");
            }
            try {
                quality = cursor.getInt(cursor.getColumnIndex(QUALITY));
                music.setQuality(quality);
            } catch (Exception e) {
                music.setQuality(quality);
            }
            return music;
        }

        /**
         * Builds a full row for an update by _id, so every column is rewritten from the bean.
         * has_mv is put as a Boolean, which Android binds as 1 or 0. has_mv, mv_quality and
         * m_quality must exist, or the update fails.
         */
        private static ContentValues getContentValues(Music music) {
            ContentValues values = new ContentValues();
            values.put(SERVER_ID, Integer.valueOf(music.getServerId()));
            values.put(TITLE, music.getTitle());
            values.put(ALBUM, music.getAlbum());
            values.put(ARTIST, music.getArtist());
            values.put(TYPE, Integer.valueOf(music.getType()));
            values.put(PIC_PATH, music.getPicPath());
            values.put(LYRICS_PATH, music.getLyricsPath());
            values.put(GENRE, music.getGenre());
            values.put(YEAR, music.getYear());
            values.put(COMMENT, music.getComment());
            values.put(DURATION, Integer.valueOf(music.getDuration()));
            values.put("m_tag", music.getTag());
            values.put(CATEGORY, music.getSupportFormats());
            values.put(HOT, Integer.valueOf(music.getHotLevel()));
            values.put(HAS_MV, Boolean.valueOf(music.isHasMv()));
            values.put(MV_QUALITY, music.getMvQuality());
            values.put(QUALITY, Integer.valueOf(music.getQuality()));
            return values;
        }
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private DatabaseUpdateManager() {
    }

    /**
     * Creates the single instance on the first call. The instance holds no migration state of its
     * own.
     */
    public static synchronized DatabaseUpdateManager getInstance() {
        DatabaseUpdateManager databaseUpdateManager;
        synchronized (DatabaseUpdateManager.class) {
            if (mDBUpdateManager == null) {
                mDBUpdateManager = new DatabaseUpdateManager();
            }
            databaseUpdateManager = mDBUpdateManager;
        }
        return databaseUpdateManager;
    }

    /**
     * Adds has_mv and mv_quality to music and playlistMusics. addColumnEx ignores only the
     * duplicate-column error, so a rerun passes through. Any other SQLException stops the
     * remaining additions and is dropped here, so a missing playlistMusics table still leaves the
     * two music columns added.
     */
    private void updateOnJava(SQLiteDatabase db) {
        try {
            addColumnEx(db, MusicTable.TABLE_NAME, MusicTable.HAS_MV, "INTEGER DEFAULT(0)");
            addColumnEx(db, MusicTable.TABLE_NAME, MusicTable.MV_QUALITY, "TEXT DEFAULT(null)");
            addColumnEx(db, "playlistMusics", MusicTable.HAS_MV, "INTEGER DEFAULT(0)");
            addColumnEx(db, "playlistMusics", MusicTable.MV_QUALITY, " TEXT DEFAULT(null)");
        } catch (SQLException e) {
        }
    }

    /**
     * Adds columns with errors ignored, prunes duplicate playlist links and rewrites the task
     * table. It then creates the skin and channel tables and their indexes. t_extra_id is added
     * before resetTask because resetTask writes it.
     */
    public void updateLevel1(SQLiteDatabase db) {
        addColumn(db, MusicTable.TABLE_NAME, MusicTable.CATEGORY, " TEXT COLLATE NOCASE DEFAULT (null)");
        addColumn(db, MusicTable.TABLE_NAME, MusicTable.HOT, " INTEGER DEFAULT (0)");
        addColumn(db, "resource", ResourceTable.SIG, " TEXT COLLATE NOCASE DEFAULT (null)");
        addColumn(db, "task", TaskTable.EXTRA_ID, " INTEGER DEFAULT (0)");
        removeDuplicatePlMusic(db);
        resetTask(db);
        Collection<String> sqls = new ArrayList<>();
        sqls.add(createSkinTable());
        sqls.add(createSkinTableIndex());
        sqls.add(createChanelTable());
        sqls.add(createChanelTableIndex());
        // Each statement runs in its own try. The index statements have no IF NOT EXISTS, so an
        // index that already exists fails alone and the other statements still run.
        for (String sql : sqls) {
            try {
                db.execSQL(sql);
            } catch (SQLException e) {
            }
        }
    }

    /**
     * Keeps one row per (pl_pid, pl_mid) pair, the one with the highest _id: rows 3, 7 and 9 that
     * all link list 2 to music 15 leave only row 9. Errors are dropped.
     */
    private void removeDuplicatePlMusic(SQLiteDatabase db) {
        try {
            db.execSQL("delete from pl_musics where _id not in ( select max(_id) from pl_musics group by pl_pid, pl_mid)");
        } catch (Exception e) {
        }
    }

    /**
     * Brings old download tasks into a shape the later list migration can read. Every task becomes
     * type 0 (TT_MUSIC). Any task whose state is not 5 (TS_COMPLETED) goes back to state 0 with
     * zero byte counts. Tasks without a positive entity id are deleted. The last statement then
     * takes each task whose entity id names a resource row, copies that row's r_mid into
     * t_extra_id and sets t_entity_id to 0. After that, TaskTable.queryByEntraId can find the task
     * by music id.
     */
    private void resetTask(SQLiteDatabase db) {
        // Retyping every task to 0 lets the type filter in TaskTable.queryAllByState match all
        // tasks later.
        try {
            db.execSQL("UPDATE task SET t_type=0");
            db.execSQL("update task set t_state=0,t_downloaded_bytes=0,t_total_bytes=0 where t_state<>5");
            db.execSQL("delete from task where t_entity_id<=0");
            // Unfinished and completed tasks alike are converted, so the downloaded list finds its
            // songs by extra id too. If a task's entity id matches no resource row, the subquery
            // yields NULL, the WHERE clause is false, and the row is left unchanged.
            db.execSQL("update task set t_entity_id =0, t_extra_id=(select resource.r_mid from resource where task.t_entity_id=resource._id) where t_entity_id = (select resource._id from resource where task.t_entity_id=resource._id)");
        } catch (Exception e) {
        } catch (Throwable t) {
            // An Error from the conversion still runs the same cleanup before it is rethrown. An
            // Exception is dropped, and the cleanup below runs instead.
            try {
                db.execSQL("delete from task where t_entity_id<=0 and t_extra_id<=0");
                db.execSQL("delete from resource where (r_dir_flag=2 and r_is_completed=0) or r_path ISNULL or length(r_path)=0");
                String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "KuwoMusic" + File.separator + "music" + File.separator;
                db.execSQL("update resource set r_path='" + appDir + "'||r_path where r_dir_flag=2 and r_is_completed=1");
            } catch (Exception ignored) {
            }
            throw t;
        }
        // This cleanup runs whether or not the conversion above succeeded. It deletes tasks with
        // neither an entity id nor an extra id, and resource rows that are unfinished downloads
        // (flag 2, not complete) or have no path. It then makes the stored paths of completed
        // downloads absolute by prefixing the app's music folder on external storage, so "a.mp3"
        // becomes that folder followed by "a.mp3".
        try {
            db.execSQL("delete from task where t_entity_id<=0 and t_extra_id<=0");
            db.execSQL("delete from resource where (r_dir_flag=2 and r_is_completed=0) or r_path ISNULL or length(r_path)=0");
            String appDir2 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "KuwoMusic" + File.separator + "music" + File.separator;
            db.execSQL("update resource set r_path='" + appDir2 + "'||r_path where r_dir_flag=2 and r_is_completed=1");
        } catch (Exception e) {
        }
    }

    /**
     * Moves the older list data into the newer tables: pl_info lists into playlistsInfo, pl_musics
     * links into playlistMusics and channel rows into playlistRadios, and empties the skin table.
     * Each part has its own try, so a failure in one part does not stop the next.
     */
    @SuppressLint("UseSparseArrays")
    public void updateLevel2(SQLiteDatabase db) {
        // Maps an old pl_info id to its new playlistsInfo id whenever the two differ. A list whose
        // new id equals the old one needs no entry.
        SparseArray<Integer> modifiedListId = new SparseArray<>();
        Cursor cursor = null;
        try {
            cursor = db.query(ListInfoTable.TABLE_NAME, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                int oldId = cursor.getInt(cursor.getColumnIndex("_id"));
                // Rows with _id 1, 2 or 3 are not copied. Their songs below keep those ids as
                // playlist_id in playlistMusics.
                if (oldId != 1 && oldId != 2 && oldId != 3) {
                    oldId = cursor.getInt(cursor.getColumnIndex("_id"));
                    String listName = cursor.getString(cursor.getColumnIndex(ListInfoTable.NAME));
                    ContentValues values = new ContentValues();
                    values.put(ListInfoTable.NAME_NEW, listName);
                    // Every copied list gets uid "0" and type 4, which getListTypeByOldType later
                    // maps to LIST_USER_CREATE.
                    values.put("uid", "0");
                    values.put("type", Integer.valueOf(4));
                    values.put("pid", Integer.valueOf(0));
                    values.put("version", Integer.valueOf(0));
                    values.put("sort_type", Integer.valueOf(0));
                    values.put("serial", Integer.valueOf(0));
                    values.put("desc", "");
                    values.put("op", Integer.valueOf(0));
                    int newListId = (int) db.insert(ListInfoTable.TABLE_NAME_NEW, null, values);
                    if (oldId != newListId) {
                        modifiedListId.append(oldId, Integer.valueOf(newListId));
                    }
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable t) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
            throw t;
        }
        cursor = null;
        try {
            // Reading in _id order keeps each list's songs in the order they were added to
            // pl_musics.
            cursor = db.query(PlayListTable.TABLE_NAME, null, null, null, null, null, "_id");
            SparseArray<List<Music>> playListMusic = new SparseArray<>();
            while (cursor.moveToNext()) {
                int plId = cursor.getInt(cursor.getColumnIndex(PlayListTable.PL_ID));
                int mid = cursor.getInt(cursor.getColumnIndex(PlayListTable.MUSIC_ID));
                Music music = new Music();
                music.setId(-1);
                music.setFkId(mid);
                // Only the server id comes from the old music row; if the row is missing, it stays
                // -1. The new playlistMusics row gets type 0, an empty title and the old music id
                // as res_key, which updateNewMusics later uses to read the full music row.
                Music musicDb = MusicTable.query(db, mid);
                if (musicDb != null) {
                    music.setServerId(musicDb.getServerId());
                }
                // Songs of a renumbered list follow it to its new id.
                Integer t = modifiedListId.get(plId);
                if (t != null) {
                    plId = t.intValue();
                }
                // Groups songs by target list. SparseArray keeps its keys sorted, so the loop
                // below writes lists in ascending id order, with each list's songs in their
                // original order.
                if (playListMusic.get(plId) == null) {
                    List<Music> listMusic = new ArrayList<>();
                    listMusic.add(music);
                    playListMusic.put(plId, listMusic);
                } else {
                    playListMusic.get(plId).add(music);
                }
            }
            int i = 0;
            while (i < playListMusic.size()) {
                List<Music> listMusic = playListMusic.valueAt(i);
                if (listMusic != null) {
                    for (Music music2 : listMusic) {
                        ContentValues values2 = new ContentValues();
                        values2.put("type", Integer.valueOf(music2.getType()));
                        values2.put("rid", Integer.valueOf(music2.getServerId()));
                        values2.put("title", "");
                        values2.put("res_key", Integer.valueOf(music2.getFkId()));
                        values2.put("playlist_id", Integer.valueOf(playListMusic.keyAt(i)));
                        db.insert("playlistMusics", null, values2);
                    }
                }
                i++;
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable t) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
            throw t;
        }
        // Empties the skin table. An SQLException, such as a missing table, is dropped.
        Collection<String> skinSql = new ArrayList<>();
        skinSql.add("Delete from [skin]");
        for (String sql : skinSql) {
            try {
                db.execSQL(sql);
            } catch (SQLException e) {
            }
        }
        cursor = null;
        // getLocalChannels returns an empty list when the channel file is missing or has no usable
        // line, and in that case the channel table is not copied at all.
        List<RadioChannel> localChannel = new ArrayList<>(getLocalChannels());
        if (localChannel.size() != 0) {
            List<RadioChannel> localChannelList = null;
            try {
                cursor = db.query(ChannelTable.TABLE_NAME, null, null, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    localChannelList = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        RadioChannel channel = ChannelTable.getChannelFromCursour(cursor);
                        if (channel != null) {
                            // A channel stored with count 0 looks up its entry in the channel file
                            // with indexOf and takes that entry's count when one is found.
                            if (channel.getCount() == 0) {
                                int id = localChannel.indexOf(channel);
                                if (id != -1) {
                                    channel.setCount(localChannel.get(id).getCount());
                                }
                            }
                            localChannelList.add(channel);
                        }
                    }
                }
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception e) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable t) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
                throw t;
            }
            // The file's channels are no longer needed once the counts are filled in.
            localChannel.clear();
            if (localChannelList != null) {
                try {
                    // Each channel becomes a playlistRadios row in playlist 4, with its cid as rid
                    // and its name, small picture and count. desc is the empty string from
                    // RadioChannel's constructor, since the channel table has no description. The
                    // first failed insert ends the loop, and the remaining channels are skipped.
                    for (int i = 0; i < localChannelList.size(); i++) {
                        RadioChannel channel = localChannelList.get(i);
                        ContentValues values2 = new ContentValues();
                        values2.put("playlist_id", Integer.valueOf(4));
                        values2.put("rid", Integer.valueOf(channel.getCid()));
                        values2.put("title", channel.getName());
                        values2.put("img", channel.getSmallPicUrl());
                        values2.put("desc", channel.getDesc());
                        values2.put("count", Integer.valueOf(channel.getCount()));
                        values2.put("digest", "");
                        db.insert("playlistRadios", null, values2);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * If a database file with the fixed name below exists in the app's cache directory, copies the
     * rows of six tables from it into db, keeping their ids. The transaction is opened on the
     * source file, not on db, so each insert into db is written on its own. An Exception stops the
     * copy at that point, leaves the rows already copied in place and returns quietly.
     */
    public void updateLevel3(SQLiteDatabase db) {
        Context context = App.getInstance();
        if (context != null) {
            File folder = new File(context.getCacheDir(), "kwdb.db");
            if (folder.exists()) {
                SQLiteDatabase dbFile = null;
                try {
                    dbFile = context.openOrCreateDatabase(folder.getAbsolutePath(), 1, null);
                    dbFile.beginTransaction();
                    Cursor cursor = dbFile.query("playlistsInfo", null, null, null, null, null, null);
                    while (cursor != null && cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        String uid = cursor.getString(cursor.getColumnIndex("uid"));
                        String title = cursor.getString(cursor.getColumnIndex(ListInfoTable.NAME_NEW));
                        int type = cursor.getInt(cursor.getColumnIndex("type"));
                        int pid = cursor.getInt(cursor.getColumnIndex("pid"));
                        int version = cursor.getInt(cursor.getColumnIndex("version"));
                        int op = cursor.getInt(cursor.getColumnIndex("op"));
                        int sortType = cursor.getInt(cursor.getColumnIndex("sort_type"));
                        int serial = cursor.getInt(cursor.getColumnIndex("serial"));
                        ContentValues playlistsInfoValues = new ContentValues();
                        playlistsInfoValues.put("id", Integer.valueOf(id));
                        playlistsInfoValues.put("uid", uid);
                        playlistsInfoValues.put(ListInfoTable.NAME_NEW, title);
                        playlistsInfoValues.put("type", Integer.valueOf(type));
                        playlistsInfoValues.put("pid", Integer.valueOf(pid));
                        playlistsInfoValues.put("version", Integer.valueOf(version));
                        playlistsInfoValues.put("op", Integer.valueOf(op));
                        playlistsInfoValues.put("sort_type", Integer.valueOf(sortType));
                        playlistsInfoValues.put("serial", Integer.valueOf(serial));
                        db.insert(ListInfoTable.TABLE_NAME_NEW, null, playlistsInfoValues);
                    }
                    // Only id, type, rid, title, res_key and playlist_id are copied for
                    // playlistMusics rows; artist, album and the other columns are not written.
                    Cursor cursor2 = dbFile.query("playlistMusics", null, null, null, null, null, null);
                    while (cursor2 != null && cursor2.moveToNext()) {
                        int id2 = cursor2.getInt(cursor2.getColumnIndex("id"));
                        int type2 = cursor2.getInt(cursor2.getColumnIndex("type"));
                        int rid = cursor2.getInt(cursor2.getColumnIndex("rid"));
                        String title2 = cursor2.getString(cursor2.getColumnIndex("title"));
                        int res_key = cursor2.getInt(cursor2.getColumnIndex("res_key"));
                        int playListId = cursor2.getInt(cursor2.getColumnIndex("playlist_id"));
                        ContentValues playlistMusicsValues = new ContentValues();
                        playlistMusicsValues.put("id", Integer.valueOf(id2));
                        playlistMusicsValues.put("type", Integer.valueOf(type2));
                        playlistMusicsValues.put("rid", Integer.valueOf(rid));
                        playlistMusicsValues.put("title", title2);
                        playlistMusicsValues.put("res_key", Integer.valueOf(res_key));
                        playlistMusicsValues.put("playlist_id", Integer.valueOf(playListId));
                        db.insert("playlistMusics", null, playlistMusicsValues);
                    }
                    // playlistRadios rows are copied with every column read here: id, playlist id,
                    // rid, title, picture, description, count and digest.
                    Cursor cursor3 = dbFile.query("playlistRadios", null, null, null, null, null, null);
                    while (cursor3 != null && cursor3.moveToNext()) {
                        int id3 = cursor3.getInt(cursor3.getColumnIndex("id"));
                        int playlist_id = cursor3.getInt(cursor3.getColumnIndex("playlist_id"));
                        int rid2 = cursor3.getInt(cursor3.getColumnIndex("rid"));
                        String title3 = cursor3.getString(cursor3.getColumnIndex("title"));
                        String img = cursor3.getString(cursor3.getColumnIndex("img"));
                        String desc = cursor3.getString(cursor3.getColumnIndex("desc"));
                        int count = cursor3.getInt(cursor3.getColumnIndex("count"));
                        String digest = cursor3.getString(cursor3.getColumnIndex("digest"));
                        ContentValues playlistRadiosValues = new ContentValues();
                        playlistRadiosValues.put("id", Integer.valueOf(id3));
                        playlistRadiosValues.put("playlist_id", Integer.valueOf(playlist_id));
                        playlistRadiosValues.put("rid", Integer.valueOf(rid2));
                        playlistRadiosValues.put("title", title3);
                        playlistRadiosValues.put("img", img);
                        playlistRadiosValues.put("desc", desc);
                        playlistRadiosValues.put("count", Integer.valueOf(count));
                        playlistRadiosValues.put("digest", digest);
                        db.insert("playlistRadios", null, playlistRadiosValues);
                    }
                    // Only part of each userInfo row is copied. The level, VIP expiry,
                    // next-available date, balances, counts and sync time are not written, and the
                    // time column is read and written as a long.
                    Cursor cursor4 = dbFile.query(UserInfoTable.TABLE_NAME, null, null, null, null, null, null);
                    while (cursor4 != null && cursor4.moveToNext()) {
                        String USERINFO_UID = cursor4.getString(cursor4.getColumnIndex("uid"));
                        String USERINFO_SID = cursor4.getString(cursor4.getColumnIndex("sid"));
                        String USERINFO_NAME = cursor4.getString(cursor4.getColumnIndex("name"));
                        String USERINFO_PWD = cursor4.getString(cursor4.getColumnIndex("pwd"));
                        String USERINFO_NICK_NAME = cursor4.getString(cursor4.getColumnIndex(UserInfoTable.NICK_NAME));
                        String USERINFO_PHOTO = cursor4.getString(cursor4.getColumnIndex("photo"));
                        int USERINFO_VIP_LEVEL = cursor4.getInt(cursor4.getColumnIndex(UserInfoTable.VIP_LEVEL));
                        int USERINFO_VIP_STATUS = cursor4.getInt(cursor4.getColumnIndex(UserInfoTable.VIP_STATUS));
                        int USERINFO_VIP_TOTAL = cursor4.getInt(cursor4.getColumnIndex(UserInfoTable.VIP_TOTAL));
                        int USERINFO_VIP_REMAIN = cursor4.getInt(cursor4.getColumnIndex(UserInfoTable.VIP_REMAIN));
                        int USERINFO_TYPE = cursor4.getInt(cursor4.getColumnIndex("type"));
                        int USERINFO_IS_MERGED = cursor4.getInt(cursor4.getColumnIndex(UserInfoTable.IS_MERGED));
                        int USERINFO_IS_AUTOLOGIN = cursor4.getInt(cursor4.getColumnIndex("is_autologin"));
                        long USERINFO_TIME = cursor4.getLong(cursor4.getColumnIndex("time"));
                        ContentValues valuesUserInfo = new ContentValues();
                        valuesUserInfo.put("uid", USERINFO_UID);
                        valuesUserInfo.put("sid", USERINFO_SID);
                        valuesUserInfo.put("name", USERINFO_NAME);
                        valuesUserInfo.put("pwd", USERINFO_PWD);
                        valuesUserInfo.put(UserInfoTable.NICK_NAME, USERINFO_NICK_NAME);
                        valuesUserInfo.put("photo", USERINFO_PHOTO);
                        valuesUserInfo.put(UserInfoTable.VIP_LEVEL, Integer.valueOf(USERINFO_VIP_LEVEL));
                        valuesUserInfo.put(UserInfoTable.VIP_STATUS, Integer.valueOf(USERINFO_VIP_STATUS));
                        valuesUserInfo.put(UserInfoTable.VIP_TOTAL, Integer.valueOf(USERINFO_VIP_TOTAL));
                        valuesUserInfo.put(UserInfoTable.VIP_REMAIN, Integer.valueOf(USERINFO_VIP_REMAIN));
                        valuesUserInfo.put("type", Integer.valueOf(USERINFO_TYPE));
                        valuesUserInfo.put(UserInfoTable.IS_MERGED, Integer.valueOf(USERINFO_IS_MERGED));
                        valuesUserInfo.put("is_autologin", Integer.valueOf(USERINFO_IS_AUTOLOGIN));
                        valuesUserInfo.put("time", Long.valueOf(USERINFO_TIME));
                        db.insert(UserInfoTable.TABLE_NAME, null, valuesUserInfo);
                    }
                    // artist and artistPortrait rows keep their ids, so each portrait row still
                    // points at the same artist_id.
                    Cursor cursor5 = dbFile.query("artist", null, null, null, null, null, null);
                    while (cursor5 != null && cursor5.moveToNext()) {
                        int ARTIST_ID = cursor5.getInt(cursor5.getColumnIndex("id"));
                        String ARTIST_NAME = cursor5.getString(cursor5.getColumnIndex("name"));
                        long ARTIST_TIME = cursor5.getLong(cursor5.getColumnIndex("time"));
                        ContentValues valuesArtist = new ContentValues();
                        valuesArtist.put("id", Integer.valueOf(ARTIST_ID));
                        valuesArtist.put("name", ARTIST_NAME);
                        valuesArtist.put("time", Long.valueOf(ARTIST_TIME));
                        db.insert("artist", null, valuesArtist);
                    }
                    Cursor cursor6 = dbFile.query("artistPortrait", null, null, null, null, null, null);
                    while (cursor6 != null && cursor6.moveToNext()) {
                        int ARTIST_PORTRAIT_ID = cursor6.getInt(cursor6.getColumnIndex("id"));
                        int ARTIST_PORTRAIT_ARTIST_ID = cursor6.getInt(cursor6.getColumnIndex("artist_id"));
                        String ARTIST_PORTRAIT_URL = cursor6.getString(cursor6.getColumnIndex("url"));
                        String ARTIST_PORTRAIT_FILE = cursor6.getString(cursor6.getColumnIndex("file"));
                        ContentValues valuesArtistPortrait = new ContentValues();
                        valuesArtistPortrait.put("id", Integer.valueOf(ARTIST_PORTRAIT_ID));
                        valuesArtistPortrait.put("artist_id", Integer.valueOf(ARTIST_PORTRAIT_ARTIST_ID));
                        valuesArtistPortrait.put("url", ARTIST_PORTRAIT_URL);
                        valuesArtistPortrait.put("file", ARTIST_PORTRAIT_FILE);
                        db.insert("artistPortrait", null, valuesArtistPortrait);
                    }
                    // Marks the source transaction successful. It wrapped only the reads from the
                    // source, so the rows copied into db do not depend on it.
                    dbFile.setTransactionSuccessful();
                } catch (Exception e) {
                    try {
                        dbFile.endTransaction();
                        dbFile.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                    return;
                } catch (Throwable t) {
                    try {
                        dbFile.endTransaction();
                        dbFile.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                    throw t;
                }
                // On the normal path, ends the source transaction and closes the source database.
                // The file itself stays in the cache directory.
                try {
                    dbFile.endTransaction();
                    dbFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds the MV columns, loads the old cache folder through CacheUpdateLoader, adds m_quality,
     * then fills m_quality for every song. The columns must be added first, because
     * updateMusicBitrate rewrites whole rows through MusicTable.getContentValues, which writes
     * has_mv, mv_quality and m_quality.
     */
    public void updateLevel4(SQLiteDatabase db) {
        updateOnJava(db);
        String cachePath = PathUtils.getDir(2) + "cache";
        try {
            // An IOException from loading is printed, and the column and quality steps still run.
            new CacheUpdateLoader(db, cachePath).load();
        } catch (IOException e) {
            e.printStackTrace();
        }
        addColumn(db, MusicTable.TABLE_NAME, MusicTable.QUALITY, " INTEGER DEFAULT (0)");
        updateMusicBitrate(db);
    }

    /**
     * Reads every music row into memory and closes the cursor before running the per-song resource
     * queries. Each song's quality becomes its highest resource bitrate: 320 for resources at 128
     * and 320, or 0 with no resources. Whole rows are written back from getMusicFromCursor, so the
     * pass also normalises type to 0..1 and has_mv to 0 or 1.
     */
    private static void updateMusicBitrate(SQLiteDatabase db) {
        List<Music> musics = null;
        Cursor cursor = null;
        try {
            cursor = db.query(MusicTable.TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                musics = new ArrayList<>();
                while (cursor.moveToNext()) {
                    musics.add(MusicTable.getMusicFromCursor(cursor));
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable t) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
            throw t;
        }
        if (musics != null) {
            for (int i = 0; i < musics.size(); i++) {
                Music music = musics.get(i);
                music.setQuality(ResourceTable.queryResourcesBitrateByMid(db, music.getId()));
            }
            if (musics.size() != 0) {
                String where = "_id = ?";
                String[] whereargs = new String[1];
                // All updates share one transaction. An Exception rolls every update back and is
                // dropped, leaving the stored qualities unchanged.
                db.beginTransaction();
                try {
                    for (Music music2 : musics) {
                        whereargs[0] = Integer.toString(music2.getId());
                        db.update(MusicTable.TABLE_NAME, MusicTable.getContentValues(music2), where, whereargs);
                    }
                    db.setTransactionSuccessful();
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    try {
                        db.endTransaction();
                    } catch (Exception endError) {
                        endError.printStackTrace();
                    }
                } catch (Throwable t) {
                    try {
                        db.endTransaction();
                    } catch (Exception endError) {
                        endError.printStackTrace();
                    }
                    throw t;
                }
            }
        }
    }

    /**
     * Runs the main data move in dependency order. updateNewLists creates v3_list rows and hands
     * updateNewMusics the lists with their new ids. The v3_music rows written there are then read
     * by updateNewDownloadMusics, saveLastPlayedMusic and saveLastRingTone. clearOldCache runs
     * last, after every step that reads or moves files recorded in the old tables.
     */
    public void updateLevel5(SQLiteDatabase db) {
        LogMgr.d(TAG, "updateLevel5 start");
        updateNewMusics(db, updateNewLists(db));
        updateNewDownloadMusics(db);
        updateLoginUserInfo(db);
        updateGameHall(db);
        saveLastPlayedMusic(db);
        saveLastRingTone(db);
        clearOldCache();
    }

    /**
     * Adds two columns to v3_list through updateListTable; errors such as an existing column are
     * ignored.
     */
    public void updateLevel6(SQLiteDatabase db) {
        updateListTable(db);
    }

    /**
     * Adds the bkpicurl and bkurldate text columns to v3_music; errors such as an existing column
     * are ignored.
     */
    public void updateLevel7(SQLiteDatabase db) {
        addColumn(db, "v3_music", "bkpicurl", " TEXT ");
        addColumn(db, "v3_music", "bkurldate", " TEXT ");
    }

    /**
     * Adds payflag to v3_music as NOT NULL with default 0, so every existing row reads 0.
     */
    public void updateLevel8(SQLiteDatabase db) {
        addColumn(db, "v3_music", "payflag", " INTEGER NOT NULL DEFAULT (0) ");
    }

    /**
     * Unlike the other levels, an SQLException is not caught here and reaches the caller. IF NOT
     * EXISTS keeps a rerun from failing.
     */
    void updateLevel9(SQLiteDatabase db) {
        db.execSQL(createGameRecentTable());
    }

    /**
     * Creates temporary_play_list and the two KSingDao tables. The three statements share one try,
     * so the first failure skips the rest and is dropped.
     */
    public void updateLevel10(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS [temporary_play_list] ([_id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [rid] INTEGER, [name] TEXT NOT NULL, [artist] TEXT NOT NULL, [artistid] INTEGER, [album] TEXT, [duration] INTEGER, [hot] INTEGER, [resource] TEXT, [hasmv] INTEGER, [mvquality] TEXT, [haskalaok] INTEGER, [downsize] INTEGER, [downquality] TEXT, [filepath] TEXT, [fileformat] TEXT, [filesize] INTEGER, [bkpicurl] TEXT, [bkurldate] TEXT, [payflag] INTEGER, [createtime] TEXT, [extra_field1] TEXT, [extra_field2] TEXT)");
            db.execSQL(KSingDao.createAccompanyTableSql());
            db.execSQL(KSingDao.createRecordTableSql());
        } catch (SQLException e) {
        }
    }

    /**
     * Returns the DDL for playlistsInfo. ON CONFLICT REPLACE on the id key means that inserting a
     * row with an existing id replaces that row instead of failing.
     */
    public String createPlaylistsInfoTable() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE if not exists [playlistsInfo] (");
        sql.append("[id] INTEGER NOT NULL ON CONFLICT REPLACE PRIMARY KEY ON CONFLICT REPLACE AUTOINCREMENT COLLATE BINARY, ");
        sql.append("[uid] TEXT NOT NULL, ");
        sql.append("[title] TEXT NOT NULL, ");
        sql.append("[type] INTEGER NOT NULL DEFAULT (0), ");
        sql.append("[pid] INTEGER, ");
        sql.append("[version] INTEGER, ");
        sql.append("[op] INTEGER, ");
        sql.append("[desc] TEXT , ");
        sql.append("[sort_type] INTEGER, ");
        sql.append("[serial] INTEGER)");
        return sql.toString();
    }

    /**
     * Same id rule for playlistMusics. This DDL already includes has_mv and mv_quality, so on a
     * table built from it, updateOnJava's additions hit the duplicate-column error that
     * addColumnEx ignores.
     */
    public String createPlaylistMusicsTable() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE if not exists [playlistMusics] (");
        sql.append("[id] INTEGER NOT NULL ON CONFLICT REPLACE PRIMARY KEY ON CONFLICT REPLACE AUTOINCREMENT COLLATE BINARY, ");
        sql.append("[type] INTEGER NOT NULL DEFAULT (0), ");
        sql.append("[rid] INTEGER NOT NULL DEFAULT (0), ");
        sql.append("[title] TEXT, ");
        sql.append("[artist] TEXT, ");
        sql.append("[album] TEXT, ");
        sql.append("[duration] INTEGER, ");
        sql.append("[source] TEXT , ");
        sql.append("[genre] TEXT , ");
        sql.append("[year] INTEGER, ");
        sql.append("[comment] TEXT, ");
        sql.append("[serial] INTEGER, ");
        sql.append("[has_mv] INTEGER, ");
        sql.append("[mv_quality] TEXT, ");
        sql.append("[res_key] INTEGER, ");
        sql.append("[playlist_id] INTEGER)");
        return sql.toString();
    }

    /**
     * Adds the column, swallowing errors. An existing column makes the ADD fail and the column
     * keeps its data.
     */
    private void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType + ";";
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
        }
    }

    /**
     * Like addColumn, but only a "duplicate column name" error is ignored. Any other SQLException,
     * such as a missing table, is rethrown to the caller.
     */
    private void addColumnEx(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType + ";";
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            if (!e.getMessage().contains("duplicate column name")) {
                throw e;
            }
        }
    }

    /**
     * Channel table DDL. NOT NULL ON CONFLICT IGNORE on c_cid, c_recommend and c_type makes SQLite
     * skip a row that would store NULL in one of them, instead of raising an error.
     */
    private String createChanelTable() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE if not exists [channel] (");
        sql.append("[_id] INTEGER NOT NULL ON CONFLICT REPLACE PRIMARY KEY ON CONFLICT REPLACE AUTOINCREMENT COLLATE BINARY, ");
        sql.append("[c_cid] INTEGER NOT NULL ON CONFLICT IGNORE COLLATE BINARY, ");
        sql.append("[c_name] TEXT NOT NULL, ");
        sql.append("[c_small_pic_url] TEXT, ");
        sql.append("[c_big_pic_url] TEXT, ");
        sql.append("[c_create_time] TIMESTAMP, ");
        sql.append("[c_update_time] TIMESTAMP, ");
        sql.append("[c_recommend] INTEGER NOT NULL ON CONFLICT IGNORE COLLATE BINARY DEFAULT (0), ");
        sql.append("[c_region] TEXT, ");
        sql.append("[c_type] INTEGER NOT NULL ON CONFLICT IGNORE COLLATE BINARY DEFAULT (0), ");
        sql.append("[c_count] INTEGER NOT NULL DEFAULT (0))");
        return sql.toString();
    }

    /**
     * The statement has no IF NOT EXISTS, so it fails when the index already exists; updateLevel1
     * drops that error.
     */
    private String createChanelTableIndex() {
        return "CREATE INDEX [index_by_cid] ON [channel] ([c_cid] COLLATE BINARY ASC)";
    }

    /**
     * Skin table DDL, with the same NOT NULL ON CONFLICT IGNORE rule on s_sid and s_type.
     * updateLevel2 later empties this table.
     */
    private String createSkinTable() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE if not exists [skin] (");
        sql.append("[_id] INTEGER NOT NULL ON CONFLICT REPLACE PRIMARY KEY ON CONFLICT REPLACE AUTOINCREMENT COLLATE BINARY, ");
        sql.append("[s_sid] INTEGER NOT NULL ON CONFLICT IGNORE COLLATE BINARY, ");
        sql.append("[s_name] TEXT NOT NULL, ");
        sql.append("[s_path] TEXT NOT NULL, ");
        sql.append("[s_version] TEXT NOT NULL, ");
        sql.append("[s_author] TEXT NOT NULL, ");
        sql.append("[s_desc] TEXT NOT NULL, ");
        sql.append("[s_img] TEXT NOT NULL, ");
        sql.append("[s_type] INTEGER NOT NULL ON CONFLICT IGNORE COLLATE BINARY DEFAULT (0), ");
        sql.append("[s_is_completed] INTEGER NOT NULL DEFAULT (0))");
        return sql.toString();
    }

    private String createSkinTableIndex() {
        return "CREATE INDEX [index_by_sid] ON [skin] ([s_sid] COLLATE BINARY ASC)";
    }

    /**
     * Deletes the entry named cache inside PathUtils.getDir(2) through FileUtils.deleteFile. This
     * is the same path that updateLevel4 loads from.
     */
    public void clearOldCache() {
        String cacheFile = PathUtils.getDir(2) + "cache";
        if (!TextUtils.isEmpty(cacheFile)) {
            FileUtils.deleteFile(cacheFile);
        }
    }

    /**
     * Creates buffer_files if it is missing; the helper it calls returns the table's DDL. A null
     * database is skipped, and SQL errors are dropped.
     */
    public void createCacheTable(SQLiteDatabase db) {
        String sql = createCacheTableIndex();
        if (sql != null && db != null) {
            try {
                db.execSQL(sql);
            } catch (SQLException e) {
            }
        }
    }

    /**
     * buffer_files DDL. NOT NULL ON CONFLICT IGNORE on c_sid skips rows whose server id would be
     * NULL, while a NULL c_path or c_sig makes the insert fail.
     */
    private String createCacheTableIndex() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE if not exists [buffer_files] (");
        sql.append("[_id] INTEGER NOT NULL ON CONFLICT REPLACE PRIMARY KEY ON CONFLICT REPLACE AUTOINCREMENT COLLATE BINARY, ");
        sql.append("[c_sid] INTEGER NOT NULL ON CONFLICT IGNORE COLLATE BINARY, ");
        sql.append("[c_path] TEXT NOT NULL, ");
        sql.append("[c_sig] TEXT NOT NULL, ");
        sql.append("[c_position] INTEGER NOT NULL DEFAULT (0))");
        return sql.toString();
    }

    /**
     * Adds iswifidownflag and extends to v3_list; addColumn ignores the error for a column that
     * already exists.
     */
    private void updateListTable(SQLiteDatabase database) {
        addColumn(database, "v3_list", "iswifidownflag", " INTEGER NOT NULL DEFAULT (0) ");
        addColumn(database, "v3_list", "extends", " TEXT ");
    }

    /**
     * Empties the game table before adding its new columns, so no old game rows remain in the new
     * layout. Each step drops its own SQL error.
     */
    public void updateGameHall(SQLiteDatabase database) {
        clearGameHall(database);
        addColumn(database, "game", "g_size", " TEXT ");
        addColumn(database, "game", "g_type", " TEXT ");
        addColumn(database, "game", "g_num", " INTEGER NOT NULL DEFAULT (0)");
        addColumn(database, "game", "t_filesize", " TEXT");
        addColumn(database, "game", "t_downsize", " TEXT");
        addColumn(database, "game", "t_progress", " REAL NOT NULL DEFAULT (0.0)");
        addColumn(database, "game", "t_state", " INTEGER NOT NULL DEFAULT (0)");
        addColumn(database, "game", "t_finishtime", " INTEGER NOT NULL DEFAULT (0)");
    }

    private void clearGameHall(SQLiteDatabase database) {
        String delete = "Delete from [game]";
        try {
            database.execSQL(delete);
        } catch (SQLException e) {
        }
    }

    /**
     * DDL for recent_game. The tabs inside the column definitions are only whitespace to SQLite.
     */
    private String createGameRecentTable() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS [recent_game] (");
        sql.append("[_id]  \t\t\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sql.append("[g_sid]  \t\t\tINTEGER NOT NULL ON CONFLICT IGNORE COLLATE BINARY, ");
        sql.append("[g_name]  \t\t\tTEXT NOT NULL, ");
        sql.append("[g_img]  \t\t\tTEXT NOT NULL, ");
        sql.append("[g_web]  \t\t\tTEXT NOT NULL, ");
        sql.append("[g_sdk]  \t\t\tTEXT NOT NULL, ");
        sql.append("[g_desc]  \t\t\tTEXT NOT NULL, ");
        sql.append("[g_type]  \t\t\tTEXT , ");
        sql.append("[g_num]  \t\t\tINTEGER , ");
        sql.append("[g_url]  \t\t\tTEXT , ");
        sql.append("[g_net_type]  \t\tINTEGER , ");
        sql.append("[g_package_name]  \t\tTEXT ,");
        sql.append("[g_standby1]  \t\t\tTEXT , ");
        sql.append("[g_standby2]  \t\t\tTEXT , ");
        sql.append("[g_standby3]  \t\t\tINTEGER , ");
        sql.append("[t_finishtime]\t\t\tINTEGER NOT NULL DEFAULT (0)) ");
        return sql.toString();
    }

    /**
     * Copies download records out of v3_music. For each row with listid 1 and a positive rid whose
     * file path contains the fixed music folder segment tested below, it stores rid, the bitrate
     * parsed from the resource column and the path in v3_downpathmusicfiles. All inserts share one
     * transaction; an Exception rolls them back and is dropped.
     */
    public void updateNewDownloadMusics(SQLiteDatabase db) {
        List<ContentValues> values = null;
        Cursor cursor = null;
        String selection = "listid = ? and rid > ?";
        String[] selectionargs = new String[]{Integer.toString(1), Integer.toString(0)};
        try {
            cursor = db.query("v3_music", null, selection, selectionargs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // The list is created at the first row even if that row is then left out, so
                // values can end up empty; the size check below covers that case.
                if (values == null) {
                    values = new ArrayList<>();
                }
                ContentValues cv = new ContentValues();
                cv.put("rid", Long.valueOf(cursor.getLong(cursor.getColumnIndex("rid"))));
                cv.put("bitrate", Integer.valueOf(getBitrateFromResourceString(cursor.getString(cursor.getColumnIndex("resource")))));
                String filePath = cursor.getString(cursor.getColumnIndex("filepath"));
                if (!TextUtils.isEmpty(filePath) && filePath.contains("KuwoMusic/music")) {
                    cv.put("file", filePath);
                    values.add(cv);
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable t) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
            throw t;
        }
        // Nothing is written when no row qualified.
        if (values != null && values.size() > 0) {
            db.beginTransaction();
            try {
                for (ContentValues cv2 : values) {
                    db.insert("v3_downpathmusicfiles", null, cv2);
                }
                db.setTransactionSuccessful();
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                try {
                    db.endTransaction();
                } catch (Exception endError) {
                    endError.printStackTrace();
                }
            } catch (Throwable t) {
                try {
                    db.endTransaction();
                } catch (Exception endError) {
                    endError.printStackTrace();
                }
                throw t;
            }
        }
    }

    /**
     * Takes the bitrate from the first ';'-separated piece that splits on '.' into exactly four
     * parts with a number in the second part, so "a.128.mp3.b;c.320.aac.d" gives 128. Pieces with
     * another part count are skipped, and a non-numeric second part is printed before the next
     * piece is tried. No usable piece gives 0.
     */
    private int getBitrateFromResourceString(String resource) {
        int bitrate = 0;
        if (!TextUtils.isEmpty(resource)) {
            String[] resourceColls = resource.split(";");
            if (resourceColls != null && resourceColls.length != 0) {
                for (String bitrateStr : resourceColls) {
                    if (!TextUtils.isEmpty(bitrateStr)) {
                        String[] strColls = bitrateStr.split("\\.");
                        if (strColls != null && strColls.length == 4) {
                            try {
                                bitrate = Integer.valueOf(strColls[1]).intValue();
                                break;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return bitrate;
    }

    /**
     * Moves the newest old login into ConfigManager keys. uid, sid and name are stored base64-encoded
     * and decoded here. If decoding throws, the values not yet decoded stay null.
     */
    public void updateLoginUserInfo(SQLiteDatabase db) {
        UserInfo userInfo = UserInfoTable.query(db);
        if (userInfo != null) {
            String USERINFO_UID = null;
            String USERINFO_SID = null;
            String USERINFO_NAME = null;
            try {
                USERINFO_UID = Base64Coder.decodeString(userInfo.getUid(), "utf-8");
                USERINFO_SID = Base64Coder.decodeString(userInfo.getSid(), "utf-8");
                USERINFO_NAME = Base64Coder.decodeString(userInfo.getName(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String USERINFO_PWD = userInfo.getPwd();
            String USERINFO_NICK_NAME = userInfo.getNick_name();
            String USERINFO_PHOTO = userInfo.getPhoto();
            // Auto-login needs the stored flag to be exactly 1, and the remember-password flag
            // starts from the same value.
            boolean isAutoLogin = userInfo.getIs_autologin() == 1;
            boolean isRememberPWD = isAutoLogin;
            // An empty stored password falls back to the "password" entry of the
            // local_login_remember preferences, which defaults to "".
            if (TextUtils.isEmpty(USERINFO_PWD)) {
                SharedPreferences savedPSW = App.getInstance().getApplicationContext().getSharedPreferences("local_login_remember", 0);
                if (savedPSW != null) {
                    USERINFO_PWD = savedPSW.getString("password", "");
                }
            }
            // Without auto-login, the remember flag comes from the local_login_cb_status
            // preferences, and a missing entry counts as true.
            if (!isRememberPWD) {
                SharedPreferences save = App.getInstance().getApplicationContext().getSharedPreferences("local_login_cb_status", 0);
                if (save != null) {
                    isRememberPWD = save.getBoolean("ispwd", true);
                }
            }
            LogMgr.i("\u5347\u7ea7", "uid:" + USERINFO_UID + " username:" + USERINFO_NAME + "  nickname:" + USERINFO_NICK_NAME + " photo:" + USERINFO_PHOTO + "  is_autologin:" + isAutoLogin + " is_savePwd:" + isRememberPWD);
            ConfigManager.setBoolValue("", "login_save_password", isRememberPWD, false);
            ConfigManager.setBoolValue("", "login_auto_login", isAutoLogin, false);
            // String concatenation turns a null uid into the text "null" here, while the other
            // keys receive null as it is.
            ConfigManager.setStringValue("", "login_uid", "" + USERINFO_UID, false);
            ConfigManager.setStringValue("", "login_sid", USERINFO_SID, false);
            ConfigManager.setStringValue("", "login_nickname", USERINFO_NICK_NAME, false);
            ConfigManager.setStringValue("", "login_headpic", USERINFO_PHOTO, false);
            ConfigManager.setStringValue("", "login_username", USERINFO_NAME, false);
            // When the password is not remembered, "" is written, which replaces any earlier value
            // of the key.
            String password = "";
            if (isRememberPWD) {
                password = USERINFO_PWD;
            }
            ConfigManager.setStringValue("", "login_password", password, false);
        }
    }

    /**
     * Maps an old list type code to a ListType. 1, 2, 3, 4, 6, 9, 14 and the two synthetic
     * download values each have a type; any other code, including TEMPORARY_LOCAL_LIST_ID, gives
     * LIST_ERROR_TYPE. Lists made by updateLevel2 carry type 4 and so become LIST_USER_CREATE.
     */
    public ListType getListTypeByOldType(int oldType) {
        ListType listType = ListType.LIST_ERROR_TYPE;
        if (oldType == 9) {
            return ListType.LIST_LOCAL_ALL;
        }
        if (oldType == 1) {
            return ListType.LIST_DEFAULT;
        }
        if (oldType == 2) {
            return ListType.LIST_RECENTLY_PLAY;
        }
        if (oldType == 6) {
            return ListType.LIST_RADIO;
        }
        if (oldType == 14) {
            return ListType.LIST_PC_DEFAULT;
        }
        if (oldType == 3) {
            return ListType.LIST_MY_FAVORITE;
        }
        if (oldType == 4) {
            return ListType.LIST_USER_CREATE;
        }
        if (oldType == 1073741863) {
            return ListType.LIST_DOWNLOAD_FINISHED;
        }
        if (oldType == 1073741864) {
            return ListType.LIST_DOWNLOAD_UNFINISHED;
        }
        return listType;
    }

    /**
     * Builds a v3_list row from an old list. The old pid becomes cloudid, name and title become
     * name and showname, and the type is stored as the ListType's toString text. radioid, syncflag
     * and the remaining text fields start at 0 or "".
     */
    public ContentValues getNewListContentValues(ListInfo listInfo) {
        ContentValues newListCV = new ContentValues();
        newListCV.put("cloudid", Integer.valueOf(listInfo.getPid()));
        newListCV.put("radioid", Integer.valueOf(0));
        newListCV.put("name", listInfo.getName());
        newListCV.put("showname", listInfo.getTitle());
        newListCV.put("uid", Integer.valueOf(listInfo.getUid()));
        newListCV.put("username", "");
        newListCV.put("type", getListTypeByOldType(listInfo.getType()).toString());
        newListCV.put("picture", "");
        newListCV.put("listpath", "");
        newListCV.put("version", Integer.valueOf(listInfo.getVersion()));
        newListCV.put("syncflag", Integer.valueOf(0));
        return newListCV;
    }

    /**
     * Inserts every list from queryAllPlayList, including the two synthetic download lists, into
     * v3_list in one transaction, and records each new row id in its ListInfo through setNewId. It
     * returns only the lists that got an id, or null when none did or there was nothing to copy.
     * An Exception is logged and reported, and the transaction is rolled back.
     */
    public List<ListInfo> updateNewLists(SQLiteDatabase db) {
        List<ListInfo> listUpdate = null;
        List<ListInfo> listInfos = ListInfoTable.queryAllPlayList(db, true);
        if (listInfos != null && listInfos.size() > 0) {
            db.beginTransaction();
            try {
                for (ListInfo listInfo : listInfos) {
                    long newListId = db.insert("v3_list", null, getNewListContentValues(listInfo));
                    if (newListId != -1) {
                        if (listUpdate == null) {
                            listUpdate = new ArrayList<>();
                        }
                        listInfo.setNewId((int) newListId);
                        listUpdate.add(listInfo);
                    }
                }
                db.setTransactionSuccessful();
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                LogMgr.i("\u5347\u7ea7", "\u5217\u8868\u5347\u7ea7\u6709\u4e22\u5931");
                e.printStackTrace();
                DatabaseSendTool.asyncSendDatabase("\u63d2\u5165\u65b0\u7248\u672c\u5217\u8868\u5f02\u5e38");
                try {
                    db.endTransaction();
                } catch (Exception endError) {
                    endError.printStackTrace();
                }
            } catch (Throwable t) {
                try {
                    db.endTransaction();
                } catch (Exception endError) {
                    endError.printStackTrace();
                }
                throw t;
            }
        }
        return listUpdate;
    }

    @SuppressLint("UseSparseArrays")
    public void updateNewMusics(SQLiteDatabase db, List<ListInfo> newListInfos) {
        if (newListInfos != null && newListInfos.size() > 0) {
            for (ListInfo listInfo : newListInfos) {
                List<Music> oldMusics = null;
                // After resetTask, each task carries its music row id in t_extra_id, and
                // getMusicsByTasks copies that id into each placeholder.
                if (listInfo.getType() == ListInfoTable.TEMPORARY_DOWNLOADED_LIST_ID) {
                    oldMusics = getMusicsByTasks(TaskTable.queryAllByState(db, true));
                } else if (listInfo.getType() == ListInfoTable.TEMPORARY_UNDOWNLOAD_LIST_ID) {
                    oldMusics = getMusicsByTasks(TaskTable.queryAllByState(db, false));
                } else {
                    oldMusics = queryMusicsFromPlayListMusics(db, listInfo.getId());
                }
                LinkedHashMap<Integer, Music> dbFileMusic = null;
                if (oldMusics != null && oldMusics.size() > 0) {
                    dbFileMusic = new LinkedHashMap<>();
                    for (Music music : oldMusics) {
                        // Each old entry is read again from the music table by id; entries with no
                        // music row are dropped.
                        Music dbMusic = MusicTable.query(db, music.getId());
                        if (dbMusic != null) {
                            // Songs with a server id are deduplicated by it, keeping the higher
                            // quality. Entries for server id 500 with qualities 128 then 320 keep
                            // the 320 row, and a tie keeps the first. Replacing a key in a
                            // LinkedHashMap keeps the key's first position, so list order follows
                            // first appearance. Songs without a server id are keyed by their row
                            // id.
                            if (dbMusic.getServerId() > 0) {
                                if (dbFileMusic.get(Integer.valueOf(dbMusic.getServerId())) == null) {
                                    dbFileMusic.put(Integer.valueOf(dbMusic.getServerId()), dbMusic);
                                } else if (dbFileMusic.get(Integer.valueOf(dbMusic.getServerId())).getQuality() < dbMusic.getQuality()) {
                                    dbFileMusic.put(Integer.valueOf(dbMusic.getServerId()), dbMusic);
                                }
                            } else {
                                dbFileMusic.put(Integer.valueOf(dbMusic.getId()), dbMusic);
                            }
                        }
                    }
                }
                // newMusics holds the bean-package Music type, not the nested Music class used for
                // the old rows.
                List<cn.zenrevik.base.bean.Music> newMusics = null;
                if (dbFileMusic != null && dbFileMusic.size() > 0) {
                    newMusics = new ArrayList<>();
                    for (Music music2 : dbFileMusic.values()) {
                        // Resources come completed first and highest bitrate first, so element 0
                        // is the best stored file.
                        List<AudioResourceNode> nodes = ResourceTable.queryResources(db, music2.getId());
                        AudioResourceNode resourceNode = null;
                        CacheItem cacheItem = null;
                        Task task = null;
                        // Cache rows are consulted only for ordinary lists; the two download lists
                        // take their files from resources and tasks alone.
                        if (!(listInfo.getType() == ListInfoTable.TEMPORARY_DOWNLOADED_LIST_ID || listInfo.getType() == ListInfoTable.TEMPORARY_UNDOWNLOAD_LIST_ID)) {
                            cacheItem = CacheTable.query(db, music2.getServerId());
                        }
                        if (nodes != null && nodes.size() > 0) {
                            resourceNode = nodes.get(0);
                            // An incomplete best file is matched to its task by music id, which
                            // resetTask placed in t_extra_id.
                            if (!resourceNode.isComplete()) {
                                task = TaskTable.queryByEntraId(db, resourceNode.getMusicId());
                            } else if (resourceNode.getPath().contains("KuwoMusic/cache")) {
                                File cacheFile = new File(resourceNode.getPath());
                                if (cacheFile.exists()) {
                                    resourceNode.setPath(moveFile(103, resourceNode.getPath(), music2.getTitle(), music2.getArtist(), resourceNode.mAudioFormat));
                                } else {
                                    String path = getPossibleFinishedMusic(music2.getTitle(), music2.getArtist(), resourceNode.mAudioFormat);
                                    if (TextUtils.isEmpty(path)) {
                                        // the cached file is gone and no finished copy exists: skip this song
                                        continue;
                                    }
                                    resourceNode.setPath(path);
                                }
                            }
                        }
                        // The new song bean takes name, artist, album, duration, hot level, source
                        // tag and MV data from the old music row. rid copies the server id, which
                        // is zero or less for songs the server does not know, and artistId starts
                        // at 0.
                        cn.zenrevik.base.bean.Music newMuisc = new cn.zenrevik.base.bean.Music();
                        newMuisc.rid = (long) music2.getServerId();
                        newMuisc.name = music2.getTitle();
                        newMuisc.artist = music2.getArtist();
                        newMuisc.artistId = 0;
                        newMuisc.album = music2.getAlbum();
                        newMuisc.duration = music2.getDuration();
                        newMuisc.hot = music2.getHotLevel();
                        newMuisc.source = music2.getTag();
                        newMuisc.hasMv = music2.isHasMv();
                        newMuisc.mvQuality = music2.getMvQuality();
                        // With a resource, path, format and both sizes first come from it; a task
                        // found above then replaces the sizes with its own byte counts.
                        if (resourceNode != null) {
                            newMuisc.filePath = resourceNode.getPath();
                            newMuisc.fileFormat = resourceNode.getAudioFormat();
                            newMuisc.downSize = (long) resourceNode.getSize();
                            newMuisc.fileSize = (long) resourceNode.getSize();
                            boolean hasResource = false;
                            if (task != null) {
                                newMuisc.downSize = (long) task.getDownloadedBytes();
                                newMuisc.fileSize = (long) task.getTotalBytes();
                                // A task counts as unfinished when its byte counts differ or are
                                // both zero. For the unfinished list, the file moves to the
                                // temporary path MusicStrategyBase.createTempPath_s builds from
                                // rid, bitrate, signature and format. createInfoFile gets the
                                // task's total bytes and saveContinuePos its downloaded bytes, so
                                // a task at 1,000,000 of 3,000,000 gets 3,000,000 and 1,000,000. A
                                // failed move creates an empty temporary file and sets downSize to
                                // 0.
                                if (newMuisc.downSize != newMuisc.fileSize || (newMuisc.downSize == 0 && newMuisc.fileSize == 0)) {
                                    if (listInfo.getType() == ListInfoTable.TEMPORARY_UNDOWNLOAD_LIST_ID) {
                                        String tempReName = MusicStrategyBase.createTempPath_s(newMuisc.rid, resourceNode.getBitrate(), resourceNode.getSig(), resourceNode.getAudioFormat());
                                        boolean has = FileUtils.moveFile(resourceNode.getPath(), tempReName, true);
                                        if (!has) {
                                            FileUtils.createEmptyFile(tempReName, 0);
                                            newMuisc.downSize = 0;
                                            LogMgr.i("\u5347\u7ea7", "\u672a\u4e0b\u8f7d\u5b8c\u6210\u6b4c\u66f2\u642c\u8fc1\u5931\u8d25\uff01 filePath\uff1a" + resourceNode.getPath());
                                        }
                                        newMuisc.filePath = tempReName;
                                        File filePath4Info = DownCacheMgr.createInfoFile(newMuisc.filePath, DownType.SONG, task.getTotalBytes());
                                        DownCacheMgr.saveContinuePos(filePath4Info, DownType.SONG, task.getDownloadedBytes());
                                    } else {
                                        // In the other lists, an unfinished task falls back to the
                                        // cache row first and then to a finished copy found by
                                        // title and artist.
                                        hasResource = getNewMusicByCacheItem(cacheItem, newMuisc);
                                        if (!hasResource) {
                                            doLastNewMusicUpdate(newMuisc);
                                        }
                                    }
                                }
                            } else if (!(resourceNode.isComplete() || !resourceNode.getPath().contains("KuwoMusic/cache") || listInfo.getType() == ListInfoTable.TEMPORARY_UNDOWNLOAD_LIST_ID)) {
                                doLastNewMusicUpdate(newMuisc);
                            }
                            // Unless the cache row already added a resource, one NetResource is
                            // added from the resource's bitrate, the song's current format and its
                            // downloaded size.
                            if (!hasResource) {
                                newMuisc.addResource(new NetResource(getMusicQuality(resourceNode.getBitrate()), resourceNode.getBitrate(), getMusicFormat(newMuisc.fileFormat), (int) newMuisc.downSize));
                            }
                        } else if (!getNewMusicByCacheItem(cacheItem, newMuisc)) {
                            task = TaskTable.queryByEntraId(db, music2.getId());
                            if (task != null && task.getState() == 5) {
                                newMuisc.fileFormat = "aac";
                                doLastNewMusicUpdate(newMuisc);
                                newMuisc.addResource(new NetResource(getMusicQuality(48), 48, getMusicFormat(newMuisc.fileFormat), (int) newMuisc.downSize));
                            }
                        }
                        // Songs are added even when no file was found, so the list keeps its
                        // entries with an empty path.
                        newMusics.add(newMuisc);
                    }
                }
                // Only the list whose name equals LIST_LOCAL_ALL's type name is sorted by song
                // name before insertion.
                if (listInfo.getName().equals(ListType.LIST_LOCAL_ALL.getTypeName()) && newMusics != null && newMusics.size() > 0) {
                    Collections.sort(newMusics, cn.zenrevik.base.bean.Music.nameComparator);
                }
                // When newMusics is null or empty, insertNewMusics writes nothing.
                insertNewMusics(db, newMusics, listInfo.getNewId());
            }
        }
    }

    /**
     * Loads the playlistMusics rows whose playlist_id equals the given id; updateNewMusics passes
     * ListInfo.getId(), the playlistsInfo id. res_key becomes the bean's id so that
     * MusicTable.query can fetch the full old row, and the row's own id is kept as the play list
     * index. Ids of zero or less return null, as do empty results and failed queries, which are
     * also reported.
     */
    private static List<Music> queryMusicsFromPlayListMusics(SQLiteDatabase db, int newListId) {
        List<Music> oldMusics = null;
        if (newListId <= 0) {
            return null;
        }
        Cursor cursor = null;
        String selection = "playlist_id = ?";
        String[] selectionargs = new String[]{Integer.toString(newListId)};
        try {
            cursor = db.query("playlistMusics", null, selection, selectionargs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                oldMusics = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Music temp = new Music();
                    temp.setPlayListIndex(cursor.getInt(cursor.getColumnIndex("id")));
                    temp.setId(cursor.getInt(cursor.getColumnIndex("res_key")));
                    temp.setServerId(cursor.getInt(cursor.getColumnIndex("rid")));
                    temp.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    temp.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    temp.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                    temp.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
                    temp.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                    temp.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                    temp.setYear(cursor.getString(cursor.getColumnIndex("year")));
                    temp.setTag(cursor.getString(cursor.getColumnIndex("source")));
                    temp.setHasMv(cursor.getString(cursor.getColumnIndex(MusicTable.HAS_MV)));
                    temp.setMvQuality(cursor.getString(cursor.getColumnIndex(MusicTable.MV_QUALITY)));
                    oldMusics.add(temp);
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            DatabaseSendTool.asyncSendDatabase("\u83b7\u53d6playlistMusics\u4e2d\u5217\u8868\uff1a" + newListId + "\u5f02\u5e38");
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable t) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
            throw t;
        }
        return oldMusics;
    }

    /**
     * Makes one placeholder Music per task, with the task name as title and the extra id, the
     * music row id after resetTask, as id. Null or empty input gives null.
     */
    private List<Music> getMusicsByTasks(Collection<Task> tasks) {
        List<Music> musics = null;
        if (tasks != null && tasks.size() > 0) {
            musics = new ArrayList<>();
            for (Task task : tasks) {
                Music music = new Music();
                music.setTitle(task.getName());
                music.setId(task.getExtraId());
                musics.add(music);
            }
        }
        return musics;
    }

    /**
     * Returns the id of the first v3_list row whose showname and uid match, or -1. updateNewLists
     * stored each old title as showname, so an old title finds the new list.
     */
    private static int queryNewListIdByListNameAndUid(SQLiteDatabase db, String name, int uid) {
        int newListId = -1;
        if (!TextUtils.isEmpty(name)) {
            String selection = "showname = ? and uid = ?";
            String[] selectionargs = new String[]{name, Integer.toString(uid)};
            Cursor cursor = null;
            try {
                cursor = db.query("v3_list", null, selection, selectionargs, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    newListId = cursor.getInt(cursor.getColumnIndex("id"));
                }
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception e) {
                newListId = -1;
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable t) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
                throw t;
            }
        }
        return newListId;
    }

    /**
     * Returns the internal name of a v3_list row, or null for ids below 1, no row or a failed
     * query. saveLastPlayedMusic uses it both to confirm that the list exists and as the list name
     * it saves.
     */
    private static String queryNewListNameById(SQLiteDatabase db, int newListId) {
        String newListName = null;
        if (newListId >= 1) {
            String selection = "id = ?";
            String[] selectionargs = new String[]{Integer.toString(newListId)};
            Cursor cursor = null;
            try {
                cursor = db.query("v3_list", null, selection, selectionargs, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    newListName = cursor.getString(cursor.getColumnIndex("name"));
                }
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception e) {
                newListName = null;
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable t) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
                throw t;
            }
        }
        return newListName;
    }

    /**
     * Returns the first v3_music row of the list with this rid, filled through the bean's
     * getInfoFromDatabase. It returns null for negative arguments, no match or a failed query.
     */
    private static cn.zenrevik.base.bean.Music queryNewMusicByListIdAndSid(SQLiteDatabase db, int newListId, int serverId) {
        cn.zenrevik.base.bean.Music music = null;
        if (newListId >= 0 && serverId >= 0) {
            String selection = "listid = ? and rid = ?";
            String[] selectionargs = new String[]{Integer.toString(newListId), Integer.toString(serverId)};
            Cursor cursor = null;
            try {
                cursor = db.query("v3_music", null, selection, selectionargs, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    music = new cn.zenrevik.base.bean.Music();
                    music.getInfoFromDatabase(cursor);
                }
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception e) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable t) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
                throw t;
            }
        }
        return music;
    }

    /**
     * Returns a position, not a row id: the 0-based index of the first row with this rid among the
     * list's rows, in the order the unsorted query returns them. Rows with rid 7, 9 and 12 and a
     * sid of 12 give 2. No match, negative arguments or a failed query give -1.
     */
    private static int queryNewMusicIdByListIdAndSid(SQLiteDatabase db, int newListId, int sid) {
        if (newListId < 0 || sid < 0) {
            return -1;
        }
        Cursor cursor = null;
        String selection = "listid = ?";
        String[] selectionargs = new String[]{Integer.toString(newListId)};
        boolean find = false;
        int index = -1;
        try {
            cursor = db.query("v3_music", null, selection, selectionargs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                index++;
                if (cursor.getInt(cursor.getColumnIndex("rid")) == sid) {
                    find = true;
                    break;
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            find = false;
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable t) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
            throw t;
        }
        if (find) {
            return index;
        }
        return -1;
    }

    /**
     * Returns the 0-based position of the first row in the list whose name, artist and album all
     * equal the given ones. It returns -1 when none match, when all three are empty, or when the
     * query fails. A null argument makes equals throw inside the loop, and the catch turns that
     * into -1 as well.
     */
    private static int queryNewMusicIdByMusicInfo(SQLiteDatabase db, int newListId, String name, String artist, String mAlbum) {
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(artist) && TextUtils.isEmpty(mAlbum)) {
            return -1;
        }
        Cursor cursor = null;
        String selection = "listid = ?";
        String[] selectionargs = new String[]{Integer.toString(newListId)};
        boolean find = false;
        int index = -1;
        try {
            cursor = db.query("v3_music", null, selection, selectionargs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                index++;
                if (name.equals(cursor.getString(cursor.getColumnIndex("name"))) && artist.equals(cursor.getString(cursor.getColumnIndex("artist")))) {
                    if (mAlbum.equals(cursor.getString(cursor.getColumnIndex("album")))) {
                        find = true;
                        break;
                    }
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            find = false;
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable t) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
            throw t;
        }
        if (find) {
            return index;
        }
        return -1;
    }

    /**
     * Writes all songs of one list into v3_music under newListId in a single transaction, using
     * each bean's getMusicContentValues. It returns false only when an Exception rolls the batch
     * back and is reported. A null or empty list returns true without writing, and an insert that
     * reports -1 does not change the result.
     */
    public boolean insertNewMusics(SQLiteDatabase db, List<cn.zenrevik.base.bean.Music> newMusics, int newListId) {
        boolean result = true;
        if (newMusics != null && newMusics.size() > 0) {
            db.beginTransaction();
            try {
                for (cn.zenrevik.base.bean.Music music : newMusics) {
                    db.insert("v3_music", null, music.getMusicContentValues(newListId));
                }
                db.setTransactionSuccessful();
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                result = false;
                DatabaseSendTool.asyncSendDatabase("\u63d2\u5165\u65b0\u5217\u8868:" + newListId + "\u53d1\u751f\u5f02\u5e38");
                e.printStackTrace();
                try {
                    db.endTransaction();
                } catch (Exception endError) {
                    endError.printStackTrace();
                }
            } catch (Throwable t) {
                try {
                    db.endTransaction();
                } catch (Exception endError) {
                    endError.printStackTrace();
                }
                throw t;
            }
        }
        return result;
    }

    /**
     * Fills the song from a cache row and returns true, or returns false for a null row. Bitrate
     * and format are parsed from the cached file name before moveFile renames the file to
     * title-artist plus extension, because the new name no longer has the dotted parts. downSize
     * is the cached position, and fileSize is the moved file's length, or 0 if the file is gone.
     */
    private boolean getNewMusicByCacheItem(CacheItem cacheItem, cn.zenrevik.base.bean.Music nMusic) {
        if (cacheItem != null) {
            nMusic.filePath = cacheItem.getFileName();
            int bitrate = getBitrateFromCachePath(nMusic.filePath);
            nMusic.fileFormat = getFormatFromCachePath(nMusic.filePath);
            nMusic.filePath = moveFile(103, nMusic.filePath, nMusic.name, nMusic.artist, nMusic.fileFormat);
            nMusic.downSize = (long) cacheItem.getCurrentPositon();
            nMusic.fileSize = 0;
            File temp = new File(nMusic.filePath);
            if (temp.exists()) {
                nMusic.fileSize = temp.length();
            }
            nMusic.addResource(new NetResource(getMusicQuality(bitrate), bitrate, getMusicFormat(nMusic.fileFormat), (int) nMusic.downSize));
            return true;
        }
        return false;
    }

    /**
     * Splits the whole path on '.' and needs exactly four parts, taking the second as the bitrate,
     * so "/c/123.128.mp3.tmp" gives 128. Any other part count, including one caused by a dot in a
     * folder name, gives 0. A non-numeric second part is printed and also gives 0.
     */
    private int getBitrateFromCachePath(String cachePath) {
        int bitrate = 0;
        if (!TextUtils.isEmpty(cachePath)) {
            String[] strColls = cachePath.split("\\.");
            if (!(strColls == null || strColls.length == 0)) {
                if (strColls.length == 4) {
                    try {
                        bitrate = Integer.valueOf(strColls[1]).intValue();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitrate;
    }

    /**
     * Uses the same split as the bitrate parser but takes the third part, so "/c/123.128.mp3.tmp"
     * gives "mp3". Any other part count gives null, which later makes moveFile keep the original
     * path.
     */
    private String getFormatFromCachePath(String cachePath) {
        String format = null;
        if (!TextUtils.isEmpty(cachePath)) {
            String[] strColls = cachePath.split("\\.");
            if (!(strColls == null || strColls.length == 0)) {
                if (strColls.length == 4) {
                    format = strColls[2];
                }
            }
        }
        return format;
    }

    /**
     * Looks in the finished-music folder for a copy named title-artist, trying the song's format
     * first and then its aac or mp3 counterpart. With no copy, the path and sizes are cleared.
     * With a copy, both sizes become the file's length, and if the path lacks "." plus the format,
     * aac and mp3 are swapped: format aac with only a .mp3 copy becomes mp3.
     */
    private void doLastNewMusicUpdate(cn.zenrevik.base.bean.Music newMusic) {
        String filePath = getPossibleFinishedMusic(newMusic.name, newMusic.artist, newMusic.fileFormat);
        if (TextUtils.isEmpty(filePath)) {
            newMusic.filePath = "";
            newMusic.fileSize = 0;
            newMusic.downSize = 0;
            return;
        }
        newMusic.filePath = filePath;
        File localFile = new File(filePath);
        newMusic.fileSize = localFile.length();
        newMusic.downSize = localFile.length();
        if (!filePath.contains("." + newMusic.fileFormat)) {
            if (newMusic.fileFormat.equalsIgnoreCase("aac")) {
                newMusic.fileFormat = "mp3";
            } else if (newMusic.fileFormat.equalsIgnoreCase("mp3")) {
                newMusic.fileFormat = "aac";
            }
        }
    }

    /**
     * Buckets a bitrate: 48 or less (including 0) is FLUENT, 49 to 128 is HIGHQUALITY, 129 to 320
     * is PERFECT, and anything above 320 is LOSSLESS. For example, 192 gives PERFECT.
     */
    private static MusicQuality getMusicQuality(int bitrate) {
        MusicQuality musicQuality = null;
        if (bitrate <= 48) {
            return MusicQuality.FLUENT;
        }
        if (bitrate > 48 && bitrate <= 128) {
            return MusicQuality.HIGHQUALITY;
        }
        if (bitrate > 128 && bitrate <= 320) {
            return MusicQuality.PERFECT;
        }
        if (bitrate > 320) {
            return MusicQuality.LOSSLESS;
        }
        return musicQuality;
    }

    /**
     * Matches aac, mp3, ape, flac, wma and mp4 to their MusicFormat values, ignoring case, so
     * "FLAC" gives FLAC. Null, empty or any other text gives NONE.
     */
    private static MusicFormat getMusicFormat(String format) {
        if (TextUtils.isEmpty(format)) {
            return MusicFormat.NONE;
        }
        if (format.equalsIgnoreCase("aac")) {
            return MusicFormat.AAC;
        }
        if (format.equalsIgnoreCase("mp3")) {
            return MusicFormat.MP3;
        }
        if (format.equalsIgnoreCase("ape")) {
            return MusicFormat.APE;
        }
        if (format.equalsIgnoreCase("flac")) {
            return MusicFormat.FLAC;
        }
        if (format.equalsIgnoreCase("wma")) {
            return MusicFormat.WMA;
        }
        if (format.equalsIgnoreCase("mp4")) {
            return MusicFormat.MP4;
        }
        return MusicFormat.NONE;
    }

    /**
     * Moves a file into the folder PathUtils.getDir(mft), named name-artist plus extension, and
     * returns the new path. If a file with that name already exists there, the source is deleted
     * and the existing file's path is returned. If the move fails, the original path is returned,
     * and an empty path, extension or name returns the path unchanged without touching any file.
     */
    private String moveFile(int mft, String tempFullPath, String name, String artist, String extension) {
        String reallyFullPath = tempFullPath;
        if (!(TextUtils.isEmpty(reallyFullPath) || TextUtils.isEmpty(extension) || TextUtils.isEmpty(name))) {
            reallyFullPath = PathUtils.getDir(mft) + getFileName(name, artist) + "." + extension;
            File reallyFile = new File(reallyFullPath);
            if (reallyFile.exists()) {
                new File(tempFullPath).delete();
            } else {
                boolean has = FileUtils.moveFile(tempFullPath, reallyFullPath, true);
                if (!has) {
                    reallyFullPath = tempFullPath;
                }
            }
        }
        return reallyFullPath;
    }

    /**
     * Builds the base file name. An empty name gives a fixed placeholder, and the artist is
     * appended after "-" unless it is empty or equals a fixed placeholder, so "Song" and "Singer"
     * give "Song-Singer".
     */
    private String getFileName(String name, String artist) {
        if (TextUtils.isEmpty(name)) {
            return "\u672a\u77e5\u6b4c\u66f2";
        }
        StringBuffer tempFileNameBuffer = new StringBuffer(name);
        if (!(TextUtils.isEmpty(artist) || "\u672a\u77e5\u6b4c\u624b".equals(artist))) {
            tempFileNameBuffer.append("-").append(artist);
        }
        return tempFileNameBuffer.toString();
    }

    /**
     * Returns the first existing file in the finished-music folder named title-artist with the
     * given extension. For aac or mp3 only, it then tries the other of the two; other extensions
     * get no second try. An empty name or extension, or no matching file, gives null.
     */
    private String getPossibleFinishedMusic(String name, String artist, String extension) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(extension)) {
            return null;
        }
        String possibleFinishedMusic = PathUtils.getDir(103) + getFileName(name, artist) + "." + extension;
        File possibleFinished = new File(possibleFinishedMusic);
        if (possibleFinished.exists()) {
            return possibleFinishedMusic;
        }
        String similarExtension = null;
        if (extension.equalsIgnoreCase("aac")) {
            similarExtension = "mp3";
        } else if (extension.equalsIgnoreCase("mp3")) {
            similarExtension = "aac";
        }
        if (similarExtension != null) {
            possibleFinishedMusic = PathUtils.getDir(103) + getFileName(name, artist) + "." + similarExtension;
            possibleFinished = new File(possibleFinishedMusic);
            if (possibleFinished.exists()) {
                return possibleFinishedMusic;
            }
        }
        return null;
    }

    /**
     * Builds the path of the channel list file on external storage that getLocalChannels reads.
     */
    private StringBuffer buildFilePath() {
        StringBuffer mFilePath = new StringBuffer();
        mFilePath.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("KuwoMusic").append(File.separator).append("internet").append(File.separator).append("catalog_5_radioList").append(".kwpl");
        return mFilePath;
    }

    /**
     * Reads the channel file line by line with the platform default charset, keeping lines
     * RadioChannel.format accepts but leaving out channels of type 3. A missing file gives an
     * empty list. An exception while reading, such as one thrown by format, stops the loop there
     * and returns the channels read so far.
     */
    private List<RadioChannel> getLocalChannels() {
        String file = buildFilePath().toString();
        List<RadioChannel> channels = new ArrayList<>();
        FileInputStream raFile;
        try {
            raFile = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return channels;
        }
        InputStreamReader in = new InputStreamReader(raFile);
        BufferedReader reader = new BufferedReader(in);
        try {
            while (true) {
                String str = reader.readLine();
                if (str == null) {
                    break;
                }
                RadioChannel radioChannel = RadioChannel.format(str);
                if (!(radioChannel == null || radioChannel.getType() == 3)) {
                    channels.add(radioChannel);
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                raFile.close();
                in.close();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return channels;
    }

    /**
     * Carries the last-played position over to the new tables. The old list id becomes a title and
     * uid; the finished download list uses the same title and uid 0 that getDownloadListInfo gives
     * it. Title and uid then find the v3_list row, and the song is located in that list by server
     * id or, without one, by title, artist and album. Example: old list 5 titled T, now v3_list
     * row 8 with the song at position 2, saves row 8's name and position 2.
     */
    public void saveLastPlayedMusic(SQLiteDatabase db) {
        String listName;
        int uid;
        int last_play_list_id = ConfigManager.getIntValue("", "last_play_list_id", -1);
        int last_play_music_id = ConfigManager.getIntValue("", "last_play_music_id", -1);
        LogMgr.i("\u5347\u7ea7", "last_play_list_id\uff1a" + last_play_list_id + " last_play_music_id:" + last_play_music_id);
        long last_play_position = ConfigManager.getLongValue("", "last_play_position", 0L);
        long last_music_duration = ConfigManager.getLongValue("", "last_music_duration", 0L);
        if (last_play_list_id == ListInfoTable.TEMPORARY_DOWNLOADED_LIST_ID) {
            listName = "\u5df2\u4e0b\u8f7d";
            uid = 0;
        } else {
            listName = ListInfoTable.queryListNameByListId(db, last_play_list_id);
            uid = ListInfoTable.queryUidByListId(db, last_play_list_id);
        }
        // A list no longer in playlistsInfo gives a null title or uid -1, and nothing is saved.
        if (!TextUtils.isEmpty(listName) && uid >= 0) {
            int newListId = queryNewListIdByListNameAndUid(db, listName, uid);
            String newListName = queryNewListNameById(db, newListId);
            if (!TextUtils.isEmpty(newListName)) {
                Music musicDB = MusicTable.query(db, last_play_music_id);
                long listIndex = -1;
                if (musicDB != null) {
                    if (musicDB.getServerId() > 0) {
                        listIndex = (long) queryNewMusicIdByListIdAndSid(db, newListId, musicDB.getServerId());
                    } else {
                        listIndex = (long) queryNewMusicIdByMusicInfo(db, newListId, musicDB.getTitle(), musicDB.getArtist(), musicDB.getAlbum());
                    }
                }
                // A position of -1 means the song or its music row was not found, and no
                // PlayControl key changes.
                if (listIndex > -1) {
                    LogMgr.i("\u5347\u7ea7", "ListName:" + newListName + "  listIndex:" + listIndex + " last_play_position:" + last_play_position + " last_music_duration" + last_music_duration);
                    ConfigManager.setStringValue("PlayControl", "CurListName", newListName, false);
                    ConfigManager.setLongValue("PlayControl", "CurMusicPos", listIndex, false);
                    ConfigManager.setLongValue("PlayControl", "CurDuration", last_music_duration, false);
                    ConfigManager.setLongValue("PlayControl", "CurProgress", last_play_position, false);
                }
            }
        }
    }

    /**
     * Remaps a ringtone chosen from the old cache. Only a path containing the old cache folder
     * segment is looked up in buffer_files, and the resulting server id is searched for in
     * v3_music list 1. When a song is found, the setting is rewritten to that song's file path and
     * MineUtility.setRingtone is called with it. Other ringtone paths are left as they are.
     */
    public void saveLastRingTone(SQLiteDatabase db) {
        String RingTonePath = ConfigManager.getStringValue("", "cur_ringtone", "");
        if (!TextUtils.isEmpty(RingTonePath)) {
            int sid = -1;
            if (RingTonePath.contains("KuwoMusic/cache")) {
                sid = CacheTable.getSidByPath(db, RingTonePath);
            }
            if (sid > 0) {
                cn.zenrevik.base.bean.Music music = queryNewMusicByListIdAndSid(db, 1, sid);
                if (music != null) {
                    LogMgr.i("\u5347\u7ea7", "\u94c3\u58f0\uff1a" + music.filePath);
                    ConfigManager.setStringValue("", "cur_ringtone", music.filePath, false);
                    MineUtility.setRingtone(music);
                }
            }
        }
    }
}
