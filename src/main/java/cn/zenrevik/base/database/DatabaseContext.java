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
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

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
     * Names of the databases kept on the SD card. Each database decides for itself, by its own file
     * or by useSDCard(name); the others stay where they are.
     */
    private static final Set<String> sdCardNames = Collections.synchronizedSet(new HashSet<String>());

    public DatabaseContext(Context base, String name) {
        super(base);
        // Without the SD card the name is taken off the card. With it, the name is only put there
        // when its file already exists there and is never taken off.
        if (!SDCardUtils2.isMounted()) {
            sdCardNames.remove(name);
        } else if (FileUtils.isExist(sdCardDBPathBase + name)) {
            sdCardNames.add(name);
        }
    }

    /**
     * 使用SD卡
     */
    public static void useSDCard(String name) {
        if (SDCardUtils2.isMounted()) {
            sdCardNames.add(name);
        }
    }

    @Override
    public File getDatabasePath(String name) {
        if (sdCardNames.contains(name)) {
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
            if (sdCardNames.contains(name)) {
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
            if (sdCardNames.contains(name)) {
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
