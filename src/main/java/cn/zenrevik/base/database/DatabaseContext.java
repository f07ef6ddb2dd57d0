package cn.zenrevik.base.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.SDCardUtils2;

import java.io.File;

/**
 * 数据库上下文
 *
 */
public final class DatabaseContext extends ContextWrapper {

    /**
     * Computed once at class load. The database name is appended directly, with no separator added
     * here.
     */
    private static String sdCardDBPathBase = PathUtils.getDir(24) + ScreenUtils.channelId;
    /**
     * Static, so a choice made by any instance or by useSDCard applies to every DatabaseContext.
     */
    private static boolean useSDCard = false;

    public DatabaseContext(Context base, String name) {
        super(base);
        // Without the SD card the flag is cleared. With it, the flag is only set when the file
        // already exists there and is never cleared.
        if (!SDCardUtils2.isMounted()) {
            useSDCard = false;
        } else if (FileUtils.isExist(sdCardDBPathBase + name)) {
            useSDCard = true;
        }
    }

    /**
     * 使用SD卡
     */
    public static void useSDCard() {
        if (SDCardUtils2.isMounted()) {
            useSDCard = true;
        }
    }

    @Override
    public File getDatabasePath(String name) {
        if (useSDCard) {
            String path = sdCardDBPathBase + name;
            return new File(path);
        } else {
            return super.getDatabasePath(name);
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        SQLiteDatabase database = null;
        try {
            if (useSDCard) {
                // Opening by file path ignores mode.
                database = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
            } else {
                database = super.openOrCreateDatabase(name, mode, factory);
            }
        } catch (SQLiteException e) {
            // On failure the error is printed and rethrown to the caller.
            e.printStackTrace();
            throw e;
        }
        return database;
    }

    /**
     * DatabaseErrorHandler overloads exist only on newer API levels, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        SQLiteDatabase database = null;
        try {
            if (useSDCard) {
                database = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
            } else {
                database = super.openOrCreateDatabase(name, mode, factory, errorHandler);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            throw e;
        }
        return database;
    }
}
