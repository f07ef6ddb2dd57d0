package com.melretix.icon.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import cn.zenrevik.player.App;

/**
 * Files of the desk box, kept under the app's files folder in "deskicon/".
 */
public class FileUtil {

    private static String rootPath() {
        return App.getInstance().getFilesDir().getPath() + File.separator + "deskicon" + File.separator;
    }

    /** The folder name under the box's root, made if missing, ending with a separator. */
    public static String getDirPath(String name) {
        String path = rootPath() + name + File.separator;
        mkdir(path);
        return path;
    }

    public static String getFilePath(String dirPath, String name, String ext) {
        return dirPath + name + "." + ext;
    }

    public static boolean mkdir(String path) {
        File dir = new File(path);
        return dir.exists() || dir.mkdirs();
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        file.delete();
    }

    public static boolean rename(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    /** The files of dirPath whose names end with suffix. */
    public static File[] getFiles(String dirPath, String suffix) {
        File[] all = new File(dirPath).listFiles();
        if (all == null) {
            return null;
        }
        List<File> out = new ArrayList<File>();
        for (File f : all) {
            if (f.isFile() && (suffix == null || f.getName().endsWith(suffix))) {
                out.add(f);
            }
        }
        return out.toArray(new File[out.size()]);
    }

    /**
     * The files of dirPath whose names match regex and, when excludeRegex is given, do not match
     * it.
     */
    public static File[] getFilesByRegex(String dirPath, String regex, String excludeRegex) {
        File[] all = new File(dirPath).listFiles();
        if (all == null) {
            return null;
        }
        Pattern p = Pattern.compile(regex);
        Pattern ex = excludeRegex == null ? null : Pattern.compile(excludeRegex);
        List<File> out = new ArrayList<File>();
        for (File f : all) {
            String name = f.getName();
            if (p.matcher(name).matches() && (ex == null || !ex.matcher(name).matches())) {
                out.add(f);
            }
        }
        return out.toArray(new File[out.size()]);
    }

    /** A list file of one name per line, as a map name -> 1; empty when it cannot be read. */
    public static Map<String, Integer> readFileMap(String path) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0) {
                    map.put(line, 1);
                }
            }
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return map;
    }
}
