package cn.zenrevik.base.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/** File helpers. Paths are absolute; the methods report failure instead of throwing. */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Whether the file exists and is not empty. */
    public static boolean isFileValid(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        return f.isFile() && f.length() > 0;
    }

    /** Deletes the file, or the directory with all it holds. */
    public static boolean deleteFile(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File f) {
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File c : children) {
                    deleteRecursively(c);
                }
            }
        }
        return f.delete() || !f.exists();
    }

    /** Creates the directory and its parents; true when it exists afterwards. */
    public static boolean mkdirs(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Creates the file (and its directory) when it does not exist; true when it exists afterwards. */
    public static boolean createFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean createFile(String path) {
        return path != null && createFile(new File(path));
    }

    /** Creates the file with size zero bytes; an existing file is replaced. */
    public static boolean createEmptyFile(String path, int size) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        if (!createFile(f)) {
            return false;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(f, "rw");
            raf.setLength(size);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(raf);
        }
    }

    public static boolean copyFile(File src, File dst) {
        if (src == null || dst == null || !src.isFile()) {
            return false;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            dst.delete();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    public static boolean copyFile(String src, String dst) {
        return src != null && dst != null && copyFile(new File(src), new File(dst));
    }

    /** Copies src to dst; an existing dst is replaced only when overwrite is set. */
    public static boolean copyFile(String src, String dst, boolean overwrite) {
        if (dst == null || (!overwrite && new File(dst).exists())) {
            return false;
        }
        return copyFile(src, dst);
    }

    /** Moves src to dst; an existing dst is replaced only when overwrite is set. */
    public static boolean moveFile(String src, String dst, boolean overwrite) {
        if (src == null || dst == null) {
            return false;
        }
        File from = new File(src);
        File to = new File(dst);
        if (!from.exists()) {
            return false;
        }
        if (to.exists()) {
            if (!overwrite) {
                return false;
            }
            to.delete();
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (from.renameTo(to)) {
            return true;
        }
        if (copyFile(from, to)) {
            from.delete();
            return true;
        }
        return false;
    }

    /** The size of the file, or of all a directory holds; 0 when missing. */
    public static long getFileSize(String path) {
        return getFileSize(path, true);
    }

    /** The size of the file, or of a directory's files (with its subdirectories when recursive). */
    public static long getFileSize(String path, boolean recursive) {
        return path == null ? 0 : sizeOf(new File(path), recursive, true);
    }

    private static long sizeOf(File f, boolean recursive, boolean top) {
        if (f.isFile()) {
            return f.length();
        }
        if (!f.isDirectory() || (!recursive && !top)) {
            return 0;
        }
        long total = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                total += sizeOf(c, recursive, false);
            }
        }
        return total;
    }

    /** The extension without the dot ("mp3" for "a/b.mp3"), "" when there is none. */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** name with the characters a file name cannot hold (\\ / : * ? " < > |) replaced by '_'. */
    public static String toSafeFileName(String name) {
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /** The file name without directory ("b.mp3" for "a/b.mp3"). */
    public static String getFileName(String path) {
        return path == null ? "" : new File(path).getName();
    }

    /** The file name without directory and extension ("b" for "a/b.mp3"). */
    public static String getFileNameWithoutExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** The directory holding path, without a trailing separator. */
    public static String getParentDir(String path) {
        if (path == null) {
            return "";
        }
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }

    /** The files in the directory, an empty array when it is missing. */
    public static File[] listFiles(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        return files == null ? new File[0] : files;
    }

    /** The entries (files and directories) in the directory, empty when it is missing. */
    public static ArrayList<File> getDirs(String dir) {
        ArrayList<File> list = new ArrayList<File>();
        for (File f : listFiles(dir)) {
            list.add(f);
        }
        return list;
    }

    /** The files in the directory with one of the extensions (without dot, any case). */
    public static File[] listFiles(String dir, String[] extensions) {
        List<File> list = new ArrayList<File>();
        for (File f : listFiles(dir)) {
            String ext = getFileExtension(f.getName());
            for (String e : extensions) {
                if (e != null && e.replace(".", "").equalsIgnoreCase(ext)) {
                    list.add(f);
                    break;
                }
            }
        }
        return list.toArray(new File[list.size()]);
    }

    /** The file's text (UTF-8), null when it cannot be read. */
    public static String readText(String path) {
        if (path == null) {
            return null;
        }
        File f = new File(path);
        if (!f.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** Writes text (UTF-8) to the file, replacing it. */
    public static boolean writeString(String path, String text) {
        if (path == null || text == null) {
            return false;
        }
        try {
            return writeBytes(new File(path), text.getBytes("UTF-8"));
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes data to the file, replacing it. */
    public static boolean writeBytes(File file, byte[] data) {
        if (file == null || data == null || !createFile(file)) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /** Whether the external storage is mounted for writing. */
    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free bytes on the external storage. */
    public static long getAvailableSize() {
        if (!isStorageAvailable()) {
            return 0;
        }
        return PathUtils.getAvailableSpace(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /** Whether the external storage keeps more than PathUtils.minFreeSpace free. */
    public static boolean hasEnoughSpace() {
        return getAvailableSize() > PathUtils.minFreeSpace;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
