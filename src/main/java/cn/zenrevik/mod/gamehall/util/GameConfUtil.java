/*
 * Reads and writes java.util.Properties files on disk. readConfig and saveConfig are independent
 * single-shot operations, and updateConfig combines them into a read-modify-write of one key,
 * rewriting the whole file each time.
 */
package cn.zenrevik.mod.gamehall.util;

import android.text.TextUtils;

import cn.zenrevik.base.utils.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class GameConfUtil {
    /**
     * Default location of the game config file, built from the directory PathUtils returns plus
     * "gameConf".
     */
    public static final String PATH_DEF_GAME_CONFIG = PathUtils.getDir(12) + "gameConf";

    public static final String KEY_GAME_FIRST_RECORD_DATE = "game_first_record_date";

    /**
     * Returns null, not an empty Properties, for an empty path or any load failure such as a
     * missing file, so callers must null-check.
     */
    public static Properties readConfig(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        Properties prop = new Properties();
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            prop.load(input);
        } catch (Exception e) {
            prop = null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return prop;
    }

    /**
     * Does nothing for an empty path or null prop; the file is truncated and rewritten, with
     * description stored as the header comment, and write errors are swallowed.
     */
    public static void saveConfig(String path, Properties prop, String description) {
        if (TextUtils.isEmpty(path) || prop == null) {
            return;
        }
        File file = new File(path);
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            prop.store(output, description);
        } catch (Exception e) {
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * A missing or unreadable file starts from empty Properties, so only the new key is written
     * and the old unreadable content is replaced; setProperty throws NullPointerException for a
     * null key or value.
     */
    public static void updateConfig(String path, String key, String value, String description) {
        Properties prop = readConfig(path);
        if (prop == null) {
            prop = new Properties();
        }
        prop.setProperty(key, value);
        saveConfig(path, prop, description);
    }
}
