/*
 * Stores byte data as one file per key in a per-category directory. Each file name holds the
 * absolute hash of the key, a 14-digit expiry time and ".dat". cache removes any existing file for
 * the key and then writes a new one whose name carries the expiry. Reads and expiry checks find
 * the file through a regex built from the same hash and parse the time back out of the name. cache
 * and readBytes are synchronized on the class; lookups and expiry checks are not.
 */
package com.melretix.icon.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

public class CacheUtil {
    private static final String CACHE_FILE_SUFFIX = ".dat";
    /**
     * Suffix for files that could not be deleted; it falls outside the lookup pattern, so those
     * files are skipped.
     */
    private static final String CACHE_DELAY_DEL_FILE_SUFFIX = ".delay";
    private static final String CACHE_DIR_PATH = FileUtil.getDirPath("cache");
    /**
     * Seeded with the current time and used only to name renamed files.
     */
    private static Random random = new Random(System.currentTimeMillis());

    public static enum CacheCategory {
        DESKICON, SMALLPIC;

        @Override
        public String toString() {
            // DESKICON becomes "DESKICON_CACHE", which is used as the category's directory name.
            return super.toString() + "_CACHE";
        }

        public String getCacheDir() {
            return CACHE_DIR_PATH + toString();
        }
    }

    /**
     * Encodes with the platform default charset; read decodes with the same default.
     */
    public static void cache(CacheCategory category, String key, DateUtil.TimeGranu timeGranu, int timeValue, String data) {
        cache(category, key, timeGranu, timeValue, data.getBytes());
    }

    public static synchronized void cache(CacheCategory category, String key, DateUtil.TimeGranu timeGranu, int timeValue,
                                          byte[] data) {
        // The old file for the key is removed before writing, because the new name differs in its
        // time part and a lookup could otherwise find the stale file.
        FileUtil.mkdir(CACHE_DIR_PATH + category);
        File oldCacheFile = getFileByKey(category, key);
        if (oldCacheFile != null && oldCacheFile.exists()) {
            safeDelete(oldCacheFile.getPath());
        }

        String newCachePath = createSavePath(category, key, timeGranu, timeValue);
        File newCacheFile = new File(newCachePath);
        try {
            newCacheFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(newCacheFile);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            safeDelete(newCachePath);
        }
    }

    /**
     * A missing entry and an empty file both give "".
     */
    public static String read(CacheCategory category, String key) {
        byte[] data = readBytes(category, key);
        return data == null || data.length == 0 ? "" : new String(data);
    }

    public static synchronized byte[] readBytes(CacheCategory category, String key) {
        byte[] data = null;
        File rightCacheFile = getFileByKey(category, key);

        if (rightCacheFile != null && rightCacheFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(rightCacheFile);
                try {
                    // The buffer is sized from available() and filled by one read. Any Throwable
                    // makes the result null.
                    int len = fis.available();
                    data = new byte[len];
                    fis.read(data);
                } finally {
                    fis.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                data = null;
            }
        }
        return data;
    }

    public static File getFileByKey(CacheCategory category, String key) {
        // Returns the first file FileUtil finds matching the key's pattern, or null if there is
        // none.
        File[] rightCacheFiles = FileUtil.getFilesByRegex(CACHE_DIR_PATH + category, createFilePattern(key), null);

        return rightCacheFiles == null || rightCacheFiles.length <= 0 ? null : rightCacheFiles[0];
    }

    public static String getFilePath(CacheCategory category, String key) {
        String filePath = "";
        File fileTemp = getFileByKey(category, key);
        if (null!=fileTemp) {
            filePath = fileTemp.getAbsolutePath();
        }
        return filePath;
    }

    /**
     * True when no entry exists; otherwise the expiry parsed from the file name is compared with
     * the current time.
     */
    public static boolean isOutOfTime(CacheCategory category, String key) {
        boolean outOfTime = true;
        File rightCacheFile = getFileByKey(category, key);
        if (rightCacheFile != null && rightCacheFile.exists()) {
            Calendar expireTime = getExpireTime(rightCacheFile.getName());
            outOfTime = expireTime.before(Calendar.getInstance());
        }
        return outOfTime;
    }

    /**
     * Uses the file's last-modified time rather than the name: the entry is stale if it was
     * written before the given calendar.
     */
    public static boolean isOutOfTime(CacheCategory category, String key, Calendar calendar) {
        boolean outOfTime = true;
        File rightCacheFile = getFileByKey(category, key);
        if (rightCacheFile != null && rightCacheFile.exists()) {
            Calendar realCal = Calendar.getInstance();
            realCal.setTimeInMillis(rightCacheFile.lastModified());

            outOfTime = realCal.before(calendar);
        }
        return outOfTime;
    }

    public static Calendar getExpireTime(CacheCategory category, String key) {
        Calendar expireTime = null;
        File rightCacheFile = getFileByKey(category, key);
        if (rightCacheFile != null && rightCacheFile.exists()) {
            String fileName = rightCacheFile.getName();
            expireTime = getExpireTime(fileName);
        }
        return expireTime;
    }

    /**
     * Takes the text between the last two dots, so "123.<14 digits>.dat" gives the 14 digits. With
     * a single dot, preIndex is -1 and the text runs from the start.
     */
    private static Calendar getExpireTime(String fileName) {
        Calendar expireTime = null;

        int fileSuffixIndex = fileName.lastIndexOf(".");
        if (fileSuffixIndex > 0) {
            int preIndex = fileName.lastIndexOf(".", fileSuffixIndex - 1);
            String expireTimeStr = fileName.substring(preIndex + 1, fileSuffixIndex);
            expireTime = DateUtil.parse(expireTimeStr, false, false, true);
        }

        return expireTime;
    }

    private static String createSavePath(CacheCategory type, String key, DateUtil.TimeGranu timeGranu, int timeValue) {
        // The time part is formatted with the same three flags that getExpireTime parses with, so
        // names written here read back.
        String saveTimeStr = DateUtil.format(DateUtil.clearByGranu(DateUtil.add(timeGranu, timeValue), timeGranu), false, false, true);
        StringBuilder sb = new StringBuilder(CACHE_DIR_PATH);
        sb.append(type).append(File.separator);
        sb.append(getCacheKey(key)).append(".");
        sb.append(saveTimeStr).append(CACHE_FILE_SUFFIX);
        return sb.toString();
    }

    /**
     * Files are matched only by this number, so keys with equal hash codes share one entry.
     */
    private static int getCacheKey(String sKey) {
        return Math.abs(sKey.hashCode());
    }

    /**
     * A key hashing to 42 gives \Q42\E\.\d{14}\.dat, matching "42." plus 14 digits plus ".dat"; \Q
     * and \E quote the number literally.
     */
    private static String createFilePattern(String key) {
        String filePattern = "\\Q";
        filePattern += getCacheKey(key) + "";
        filePattern += "\\E\\.\\d{14}" + "\\" + CACHE_FILE_SUFFIX;
        return filePattern;
    }

    /**
     * Tries a plain delete first. If the path still exists, a directory has its .dat files deleted
     * recursively, while a file is renamed away.
     */
    private static void safeDelete(String path) {
        FileUtil.deleteFile(path);
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = FileUtil.getFiles(path, CACHE_FILE_SUFFIX);
                if (files != null) {
                    for (File delFile : files) {
                        safeDelete(delFile.getPath());
                    }
                }
            } else {
                // file could not be deleted: rename it so it no longer matches the cache pattern
                String dirPath = path.substring(0, path.lastIndexOf("/") + 1);
                // The renamed file stays in the same directory, whose path is cut at the last '/'.
                String delayFileName = random.nextInt() + CACHE_DELAY_DEL_FILE_SUFFIX;
                FileUtil.rename(file.getPath(), dirPath + delayFileName);
            }
        }
    }
}
