/*
 * Loads cache entries, each a sid, file name, optional signature and read position, into an
 * access-ordered map keyed by sid, and writes them back to a database table and a binary index
 * file under mPath. load() takes the entries from the table, and reads index files only when the
 * table is missing, returns nothing or fails. On a first run without the current index, an
 * old-format file and a new-format file are merged, each deleted after a full read, and the result
 * is saved to both stores. save() writes only after reading flagged mNeedSave, and chooses between
 * a single-row update, a single insert and a full rewrite by comparing the map and table sizes.
 */
package cn.zenrevik.base.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 缓存配置加载类
 *
 */
public class CacheUpdateLoader {
    /**
     * load() and save() act only when mPath contains this text; for any other path both return
     * true and do nothing.
     */
    private static final String CACHETAG = "KuwoMusic/cache";
    private static final String CURRENT_CACHE_INDEX_FILE = "kuwo.idx";
    private static final String OLD_CACHE_INDEX_FILE = "cache2.idx";
    private static final String NEW_CACHE_INDEX_FILE = ".cache.idx";
    public static final String CACHE_EXT = ".kwmp";
    /**
     * The bare file name must be digits, a dot, digits, a dot, any text, then .kwmp:
     * "12.34.song.kwmp" matches, "song.kwmp" does not.
     */
    private static final String CACHE_FILE_NAME_REGEX = "\\d+\\.\\d+\\..+\\.kwmp$";
    /**
     * Keyed by sid, so a later entry with the same sid replaces an earlier one.
     */
    private Map<Integer, DatabaseUpdateManager.CacheItem> mItemsMap = null;
    private String mPath;
    private SQLiteDatabase mDatabase = null;
    /**
     * Set when reading drops an entry or reads an old-format record; save() does nothing while it
     * is false and clears it after writing.
     */
    private boolean mNeedSave = false;
    /**
     * Only grows when the index file is written; a forced database rewrite sets it to the inserted
     * count.
     */
    private int mSavedCacheNum = 0;

    /**
     * Nothing is read here; the map stays empty until load() is called.
     */
    protected CacheUpdateLoader(SQLiteDatabase db, String path) {
        mItemsMap = new KuwoCacheMap();
        mDatabase = db;
        mPath = path;
    }

    /**
     * 添加一项
     *
     * @param id
     * @param item
     */
    private void add(Integer id, DatabaseUpdateManager.CacheItem item) {
        mItemsMap.put(id, item);
    }

    /**
     * 添加或更新一项
     *
     * @param id
     * @param item
     */
    private void addOrUpdate(Integer id, DatabaseUpdateManager.CacheItem item) {
        // Both branches store the item under id and replace any earlier entry; in the
        // access-ordered map this get also counts as an access.
        if (mItemsMap.get(id) == null) {
            add(id, item);
        } else {
            update(id, item);
        }
    }

    /**
     * Only the text after the last separator is matched, and pos > 0 makes a name without a
     * separator fail: "/c/1.2.x.kwmp" passes, "1.2.x.kwmp" does not.
     */
    private boolean isValidPath(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            int pos = fileName.lastIndexOf(File.separator);
            if (pos > 0) {
                String tempname = fileName.substring(pos + 1);
                if (tempname.matches(CACHE_FILE_NAME_REGEX)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    private void loadCacheFile() {
        // The current index; once it exists, later runs skip the migration branch.
        File curCacheFile = new File(mPath + File.separator
                + CURRENT_CACHE_INDEX_FILE);
        //第一次进入新版本，从旧的缓存文件生成统一的缓存文件
        if (!curCacheFile.exists()) {
            // The old-format file is parsed with readItemOld and deleted only after a read that
            // did not throw.
            File oldFile = new File(mPath + File.separator
                    + OLD_CACHE_INDEX_FILE);
            if (oldFile.exists()) {
                if (readCacheFile(oldFile, true)) {
                    oldFile.delete();
                }
            }
            // Read after the old file, so its entries replace old-format entries that have the
            // same sid.
            File newFile = new File(mPath + File.separator
                    + NEW_CACHE_INDEX_FILE);
            if (newFile.exists()) {
                if (readCacheFile(newFile, false)) {
                    newFile.delete();
                }
            }
            // Writing both the table and the current index here lets the next run take the else
            // branch.
            saveToDataBase(mDatabase, false);
            saveToCacheFile();
        } else {
            // The read result is ignored: entries read before a failure are still saved to the
            // table.
            readCacheFile(curCacheFile, false);
            saveToDataBase(mDatabase, false);
        }
    }

    /**
     * 读取文件
     *
     * @param file
     * @param isOld
     * @return
     */
    private boolean readCacheFile(File file, boolean isOld) {
        if (file == null) {
            return false;
        }

        FileInputStream fis = null;
        boolean success = false;
        // Any exception, including a truncated record, stops the read; entries already added stay
        // in the map, and false keeps the caller from deleting the file.
        try {
            fis = new FileInputStream(file);
            if (isOld) {
                // Records are read until the stream reports no bytes available.
                while (readItemOld(fis))
                    ;
            } else {
                while (readItem(fis))
                    ;
            }

            success = true;
        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * 读取缓存项
     *
     * @param is
     * @return
     * @throws IOException
     */
    private boolean readItem(InputStream is) throws IOException {
        // Record layout: sid, name length, name, signature length, signature bytes (absent when
        // the length is 0), position. All ints are read via IoUtils.
        if (0 >= is.available())
        {
            return false;
        }
        int sid = IoUtils.readInt(is);
        int fileNameLen = IoUtils.readInt(is);
        StringBuilder fileName = IoUtils.readString(is, fileNameLen);
        String strFileName = fileName.toString();
        int sigLen = IoUtils.readInt(is);
        // A name whose part after the last dot is ".tmp" in any case is given CACHE_EXT instead:
        // "/c/1.2.a.tmp" becomes "/c/1.2.a.kwmp".
        if (strFileName.indexOf(".tmp") != -1) {
            int pos = strFileName.lastIndexOf(".");
            String name = strFileName.substring(0, pos);
            String tmp = strFileName.replace(name, "");
            if (tmp.equalsIgnoreCase(".tmp")) {
                strFileName = name + CACHE_EXT;
            }
        }

        String sig = null;
        // A zero or negative length reads no signature bytes, which matches writeItem writing 0
        // for an empty signature.
        if (0 < sigLen) {
            StringBuilder strSig = IoUtils.readString(is, sigLen);
            sig = strSig.toString();
        }

        int currentPos = IoUtils.readInt(is);
        //文件不存在
        File f = new File(fileName.toString());
        // The entry is dropped and mNeedSave is set so the next save rewrites the stores without
        // it; returning true keeps reading.
        if (!f.exists()) {
            mNeedSave = true;
            return true;
        }
        boolean renameOK = false;
        // A file shorter than the recorded position is dropped.
        if ((int) f.length() < currentPos) {
            mNeedSave = true;
            return true;
        } else if (!isValidPath(strFileName)) {
            mNeedSave = true;
            return true;
        } else { //重命名文件
            File tmpFiledest = new File(strFileName);
            // If the rename fails, the entry keeps its stored name below.
            renameOK = f.renameTo(tmpFiledest);
        }

        DatabaseUpdateManager.CacheItem item = new DatabaseUpdateManager.CacheItem();
        item.mSid = sid;
        if (renameOK) {
            item.mFileName = strFileName;
        } else {
            item.mFileName = fileName.toString();
        }
        item.mSig = sig;
        item.mCurrentPositon = currentPos;

        // The entry is added only when the file exists, is long enough and has a valid name.
        addOrUpdate(sid, item);
        return true;
    }

    /**
     * 读取缓存项（旧）
     *
     * @param is
     * @return
     * @throws IOException
     */
    private boolean readItemOld(InputStream is) throws IOException {
        if (0 >= is.available()) {
            return false;
        }
        // Every old-format record sets the flag, so the next save writes it back in the current
        // format.
        mNeedSave = true;
        int sid = IoUtils.readInt(is);
        int fileNameLen = IoUtils.readInt(is);
        StringBuilder fileName = IoUtils.readString(is, fileNameLen);
        int currentPos = IoUtils.readInt(is);

        // Old records hold a bare name, which is resolved against the cache directory from
        // PathUtils.getDir(2).
        String path = PathUtils.getDir(2) + "cache";

        String strTmp = path + File.separator + fileName.toString();
        File f = new File(strTmp);
        int fileLen = 0;
        String filename = strTmp + CACHE_EXT;
        if (!f.exists()) {
            // A bare file that is missing may already have been renamed, so the CACHE_EXT form is
            // tried; if neither exists, the record is skipped.
            f = new File(filename);
            if (f.exists()) {
                fileLen = (int) f.length();
            } else {
                return true;
            }
        } else { //重命名
            // The length is taken before the rename, and the item uses the new name whether or not
            // renameTo succeeded.
            fileLen = (int) f.length();
            File tmpFiledest = new File(filename);
            f.renameTo(tmpFiledest);
        }

        if (fileLen < currentPos) {
            return true;
        } else if (!isValidPath(filename)) {
            return true;
        } else {
            DatabaseUpdateManager.CacheItem item = new DatabaseUpdateManager.CacheItem();
            item.mSid = sid;
            item.mFileName = filename;
            item.mCurrentPositon = currentPos;
            addOrUpdate(sid, item);
            return true;
        }
    }

    /**
     * 保存至缓存文件
     *
     * @return
     */
    private synchronized boolean saveToCacheFile() {
        // The whole index is truncated and rewritten in map order; an exception returns false and
        // can leave the file partly written.
        String strFilePath = mPath + File.separator
                + CURRENT_CACHE_INDEX_FILE;
        FileOutputStream fos = null;
        int i = 0;
        try {
            fos = new FileOutputStream(strFilePath, false);
            for (DatabaseUpdateManager.CacheItem item : mItemsMap.values()) {
                writeItem(fos, item);
                i++;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Counts the items written before any failure.
            if (i > mSavedCacheNum) {
                mSavedCacheNum = i;
            }
        }
        return true;
    }

    /**
     * 将内存中的缓存项保存至数据库，并按需更新已缓存的数量
     *
     * @param db
     * @param updateSaveNum
     */
    private synchronized boolean saveToDataBase(SQLiteDatabase db,
                                                boolean updateSaveNum) {
        // The table is created if needed and emptied, then every map item is inserted again with
        // its id reset to 0.
        DatabaseUpdateManager.getInstance().createCacheTable(db);
        DatabaseUpdateManager.CacheTable.clearAll(db);
        Collection<DatabaseUpdateManager.CacheItem> li = new ArrayList<DatabaseUpdateManager.CacheItem>();
        for (DatabaseUpdateManager.CacheItem item : mItemsMap.values()) {
            item.setId(0);
            li.add(item);
        }
        int i = 0;
        boolean ok = true;
        try {
            i = DatabaseUpdateManager.CacheTable.insert(db, li);
        } catch (Exception e) {
            ok = false;
        }
        // Only forced saves record the insert count here.
        if (updateSaveNum) {
            mSavedCacheNum = i;
        }
        return ok;
    }

    private void update(Integer id, DatabaseUpdateManager.CacheItem item) {
        mItemsMap.put(id, item);
    }

    /**
     * 写入缓存项
     *
     * @param os
     * @param item
     * @throws IOException
     */
    private void writeItem(OutputStream os, DatabaseUpdateManager.CacheItem item)
            throws IOException {

        // Field order matches readItem: sid, name length from getBytes(), name, signature length
        // or 0, signature, position.
        IoUtils.writeInt(os, item.mSid);
        byte[] filename = item.mFileName.getBytes();
        IoUtils.writeInt(os, filename.length);
        IoUtils.writeString(os, item.mFileName);

        if (TextUtils.isEmpty(item.mSig)) {
            IoUtils.writeInt(os, 0);
        } else {
            IoUtils.writeInt(os, item.mSig.getBytes().length);
            IoUtils.writeString(os, item.mSig);
        }
        IoUtils.writeInt(os, item.mCurrentPositon);
    }

    public String getPath() {
        return mPath;
    }

    /**
     * 从数据库中加载数据至内存
     */
    public synchronized boolean load() throws IOException {
        // Entries from the table take priority; loadCacheFile runs only when the table is missing,
        // empty or the query throws, and it also saves to the table. The method returns true in
        // every case.
        if (mPath.contains(CACHETAG)) {
            if (DatabaseUpdateManager.CacheTable.isTableExist(mDatabase)) {
                Collection<DatabaseUpdateManager.CacheItem> li = null;
                try {
                    li = DatabaseUpdateManager.CacheTable.queryCacheItems(mDatabase);
                    if (li == null || li.size() == 0) {
                        loadCacheFile();
                    }
                } catch (Exception e) {
                    loadCacheFile();
                } finally {
                    if (li != null && li.size() > 0) {
                        for (DatabaseUpdateManager.CacheItem item : li) {
                            addOrUpdate(item.getSid(), item);
                        }
                    }
                }
            } else {
                loadCacheFile();
            }
        }
        return true;
    }

    /**
     * 保存缓存数据
     *
     * @param forceSave 是否要保存整个表
     * @param change
     */
    public synchronized boolean save(boolean forceSave,
                                     DatabaseUpdateManager.CacheItem change) throws IOException {
        if (!mPath.contains(CACHETAG))
            return true;
        if (!mNeedSave)
            return true;

        Collection<DatabaseUpdateManager.CacheItem> li = null;
        try {
            li = DatabaseUpdateManager.CacheTable.queryCacheItems(mDatabase);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Stays -1 when the query fails or returns nothing. With 10 items in the map: a table of
        // 10 gives 0 and updates change, a table of 9 gives 1 and inserts change, and any other
        // size rewrites the whole table.
        int listDiff = -1;
        if (li != null && li.size() != 0) {
            listDiff = mItemsMap.size() - li.size();
        }

        // A forced save rewrites the table unless the sizes already match, and always rewrites the
        // index file.
        if (forceSave) {
            if (listDiff != 0) {
                saveToDataBase(mDatabase, true);
            }
            saveToCacheFile();
        } else {
            if (listDiff == 0) {
                DatabaseUpdateManager.CacheTable.update(mDatabase, change);
            } else if (listDiff == 1) {
                DatabaseUpdateManager.CacheTable.insert(mDatabase, change);
            } else {
                boolean flag = saveToDataBase(mDatabase, false);
                if (!flag) {
                    // The index file is written here only when the database rewrite failed.
                    saveToCacheFile();
                }
            }
        }
        // Cleared even when a write failed.
        mNeedSave = false;
        return true;
    }

    /**
     * 按访问顺序排列的缓存Map
     *
     */
    class KuwoCacheMap extends LinkedHashMap<Integer, DatabaseUpdateManager.CacheItem> {

        private static final long serialVersionUID = 1L;

        public KuwoCacheMap() {
            // The third argument true orders entries by access, not by insertion.
            super(30, 0.75f, true);
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, DatabaseUpdateManager.CacheItem> item) {
            // Returning false keeps every loaded entry.
            return false;
        }

    }

}
