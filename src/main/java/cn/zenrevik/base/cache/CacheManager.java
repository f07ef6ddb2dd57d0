package cn.zenrevik.base.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import cn.zenrevik.base.utils.crypt.MD5;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.utils.PathUtils;

/**
 * The app's file cache. Entries live in categories (one directory each) under a key, and expire
 * unit * count seconds after they were written (cache(category, 3600, 72, ...) keeps 72 hours).
 * Reads return an entry even when it has expired; isOutOfTime tells, and cleanOutOfDate removes
 * expired entries.
 *
 * An entry is the file "&lt;md5 of key&gt;_&lt;timeout seconds&gt;" in its category directory;
 * the file's time is the time it was written.
 */
public final class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private File root;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private synchronized File root() {
        if (root == null) {
            root = new File(PathUtils.getDir(2), "kwcache");
        }
        return root;
    }

    private File categoryDir(String category) {
        return new File(root(), category == null ? "" : category.replace(File.separatorChar, '_'));
    }

    private static String md5(String s) {
        return MD5.encode(s);
    }

    /** The files of the entry name (key hash, or key hash and url hash), any timeout. */
    private File[] entries(String category, final String name) {
        File[] files = categoryDir(category).listFiles(new java.io.FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.isFile() && f.getName().startsWith(name + "_");
            }
        });
        return files == null ? new File[0] : files;
    }

    private File entry(String category, String key) {
        if (category == null || key == null) {
            return null;
        }
        File[] files = entries(category, md5(key));
        return files.length > 0 ? files[0] : null;
    }

    private static long timeoutOf(File f) {
        String name = f.getName();
        try {
            return Long.parseLong(name.substring(name.lastIndexOf('_') + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean expired(File f) {
        return System.currentTimeMillis() > f.lastModified() + timeoutOf(f) * 1000L;
    }

    /** Where the entry name goes with the timeout unit * count; older files of that name are removed. */
    private File target(String category, String name, int unit, int count) {
        File dir = categoryDir(category);
        dir.mkdirs();
        for (File old : entries(category, name)) {
            old.delete();
        }
        return new File(dir, name + "_" + ((long) unit * count));
    }

    private static boolean writeFile(File f, byte[] data) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(f);
            out.write(data);
            return true;
        } catch (IOException e) {
            f.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static byte[] readFile(File f) {
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Stores data under key, kept unit * count seconds. */
    public synchronized boolean cache(String category, int unit, int count, String key, byte[] data) {
        if (category == null || key == null || data == null) {
            return false;
        }
        return writeFile(target(category, md5(key), unit, count), data);
    }

    /** Stores the text value (UTF-8) under key, kept unit * count seconds. */
    public boolean cache(String category, int unit, int count, String key, String value) {
        if (value == null) {
            return false;
        }
        try {
            return cache(category, unit, count, key, value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    /**
     * Moves the file at filePath into the cache under key, kept unit * count seconds. Given the
     * entry's own file, renews the entry.
     */
    public synchronized boolean cacheFile(String category, int unit, int count, String key, String filePath) {
        if (category == null || key == null || filePath == null) {
            return false;
        }
        File src = new File(filePath);
        if (!src.exists()) {
            return false;
        }
        File dir = categoryDir(category);
        dir.mkdirs();
        String name = md5(key);
        File dst = new File(dir, name + "_" + ((long) unit * count));
        for (File old : entries(category, name)) {
            if (!old.equals(src)) {
                old.delete();
            }
        }
        boolean ok = src.equals(dst) || src.renameTo(dst) || copyAndDelete(src, dst);
        if (ok) {
            dst.setLastModified(System.currentTimeMillis());
        }
        return ok;
    }

    private static boolean copyAndDelete(File src, File dst) {
        byte[] data = readFile(src);
        if (data == null || !writeFile(dst, data)) {
            return false;
        }
        src.delete();
        return true;
    }

    /** The entry's text (UTF-8), null when there is none. */
    public synchronized String read(String category, String key) {
        byte[] data = readBytes(category, key);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    public synchronized byte[] readBytes(String category, String key) {
        File f = entry(category, key);
        return f == null ? null : readFile(f);
    }

    /** The entry's file path, null when there is none. */
    public synchronized String getFile(String category, String key) {
        File f = entry(category, key);
        return f == null ? null : f.getAbsolutePath();
    }

    public synchronized boolean exists(String category, String key) {
        return entry(category, key) != null;
    }

    /** Whether the entry has expired; a missing entry counts as expired. */
    public synchronized boolean isOutOfTime(String category, String key) {
        File f = entry(category, key);
        return f == null || expired(f);
    }

    public synchronized void delete(String category, String key) {
        if (category == null || key == null) {
            return;
        }
        for (File f : entries(category, md5(key))) {
            f.delete();
        }
    }

    /** Removes every entry of the category. */
    public synchronized void cleanCategory(String category) {
        File[] files = categoryDir(category).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** Removes the expired entries of every category. */
    public synchronized void cleanOutOfDate() {
        File[] dirs = root().listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory()) {
                    cleanOutOfDate(dir.getName());
                }
            }
        }
    }

    /** Removes the expired entries of the category. */
    public synchronized void cleanOutOfDate(String category) {
        File[] files = categoryDir(category).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && expired(f)) {
                    f.delete();
                }
            }
        }
    }

    /** Stores data under key and url (one key may hold one entry per url); returns its path. */
    public synchronized String saveWithUrl(String category, int unit, int count, String key, String url, byte[] data) {
        if (category == null || key == null || data == null) {
            return null;
        }
        File f = target(category, md5(key) + "-" + md5(String.valueOf(url)), unit, count);
        return writeFile(f, data) ? f.getAbsolutePath() : null;
    }

    /** The file stored under key and url, null when there is none. */
    public synchronized File getFileWithUrl(String category, String key, String url) {
        if (category == null || key == null) {
            return null;
        }
        File[] files = entries(category, md5(key) + "-" + md5(String.valueOf(url)));
        return files.length > 0 ? files[0] : null;
    }

    /** The files stored under key with any url; withExpired false leaves out expired ones. */
    public synchronized File[] getFiles(String category, String key, boolean withExpired) {
        if (category == null || key == null) {
            return new File[0];
        }
        String prefix = md5(key) + "-";
        List<File> list = new ArrayList<File>();
        File[] all = categoryDir(category).listFiles();
        if (all != null) {
            for (File f : all) {
                if (f.isFile() && f.getName().startsWith(prefix)) {
                    list.add(f);
                }
            }
        }
        if (!withExpired) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (expired(list.get(i))) {
                    list.remove(i);
                }
            }
        }
        return list.toArray(new File[list.size()]);
    }

    public synchronized boolean isFileOutOfTime(String category, File file) {
        return file == null || !file.exists() || expired(file);
    }

    /**
     * Measures each category (a category name, or a directory path) on a background thread and
     * answers on the main thread.
     */
    public void requestCategorySize(final String[] categories, final CategorySizeListener listener, Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long[] sizes = new long[categories.length];
                for (int i = 0; i < categories.length; i++) {
                    String c = categories[i];
                    File dir = c != null && c.startsWith(File.separator) ? new File(c) : categoryDir(c);
                    sizes[i] = sizeOf(dir);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGetCategorySizeListener(categories, sizes);
                    }
                });
            }
        }, "CacheSize").start();
    }

    private static long sizeOf(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        File[] files = f.listFiles();
        if (files != null) {
            for (File c : files) {
                total += sizeOf(c);
            }
        }
        return total;
    }
}
