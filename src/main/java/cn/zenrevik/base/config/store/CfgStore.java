/*
 * Reads and writes single values in one fixed private preferences file through any Context,
 * without sections and without telling observers. Each getter returns its default when the key is
 * missing or stored under another type; the setters write with apply, and the extra names only
 * forward to these.
 */
package cn.zenrevik.base.config.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept per key in the app's own SharedPreferences file, read and written through a
 * Context: ConfigManager's default section, which reads some of them (need_push_msg). Pairs of
 * names (set/put, load/save) do the same thing.
 */
public final class CfgStore {

    /**
     * Same name as ConfigManager's file for an empty section, so a value written here is visible
     * there, but no OBSERVER_CONF notification follows.
     */
    private static final String PREFS_NAME = "config_";

    private CfgStore() {
    }

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means any Context of the app, an Activity or a
        // Service, reaches the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        // A key stored as another type throws ClassCastException, so def is returned.
        try {
            return prefs(context).getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply: the value is in memory at once and reaches disk in the background.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        try {
            return prefs(context).getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        try {
            return prefs(context).getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void setValue(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void save(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static String load(Context context, String key) {
        return getString(context, key);
    }

    public static void setInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }
}
