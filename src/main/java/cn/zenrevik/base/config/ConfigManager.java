/*
 * Stores and reads typed settings per section, each section kept in its own private preferences
 * file named PREFS_PREFIX plus the section. Each typed setter writes with apply and then, only
 * when notify is true, posts an asynchronous OBSERVER_CONF notification through changed. Each
 * typed getter falls back to the caller's default when the key is missing or was stored under
 * another type. The remaining methods only forward to these eight, choosing the typed one by name
 * or, for the set, setValue and setConfig overloads, by the static type of the value.
 */
package cn.zenrevik.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.ConfigMgrObserver;
import cn.zenrevik.player.App;

/**
 * The app's settings, addressed by (section, key) and kept in SharedPreferences, one preferences
 * file per section, so they survive a restart. A setter whose last argument is true tells the
 * OBSERVER_CONF observers through IConfigMgrObserver_ItemChanged(key, value). The several names
 * of each getter and setter do the same thing.
 */
public final class ConfigManager {

    /**
     * With a null or empty section the file name is just this prefix, the same file CfgStore uses,
     * so the two share keys there.
     */
    private static final String PREFS_PREFIX = "config_";

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private ConfigManager() {
    }

    /**
     * Looks the file up on every call through the App singleton, so App must exist before any
     * setting is read or written; a null section is treated as the empty one.
     */
    private static SharedPreferences prefs(String section) {
        return App.getInstance().getApplicationContext()
                .getSharedPreferences(PREFS_PREFIX + (section == null ? "" : section), Context.MODE_PRIVATE);
    }

    /** Tells the OBSERVER_CONF observers that key of section changed (as they read it: section, key). */
    private static void changed(final String section, final String key, boolean notify) {
        // With notify false the value is still saved; only the observers are not told.
        if (!notify) {
            return;
        }
        // Delivery is asynchronous, so observers hear of the change after the setter has already
        // returned.
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_CONF,
                new ObserverManager.Caller<ConfigMgrObserver>() {
                    @Override
                    public void call() {
                        // Only the section and key travel, not the value; an observer reads the
                        // new value back through a getter, which already sees it because apply
                        // updated memory first.
                        ob.IConfigMgrObserver_ItemChanged(section, key);
                    }
                });
    }

    // ---------------------------------------------------------------- String

    public static String getString(String section, String key, String def) {
        // A key stored under another type makes the preferences getter throw ClassCastException,
        // and def is returned instead.
        try {
            return prefs(section).getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void setString(String section, String key, String value, boolean notify) {
        // apply updates the in-memory copy at once and writes to disk in the background, so the
        // notification that follows and any later read see the new value.
        prefs(section).edit().putString(key, value).apply();
        changed(section, key, notify);
    }

    // ---------------------------------------------------------------- boolean

    public static boolean getBoolean(String section, String key, boolean def) {
        try {
            return prefs(section).getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void setBoolean(String section, String key, boolean value, boolean notify) {
        // Same order as setString: save first, then notify, so observers never read the old value.
        prefs(section).edit().putBoolean(key, value).apply();
        changed(section, key, notify);
    }

    // ---------------------------------------------------------------- int

    public static int getInt(String section, String key, int def) {
        try {
            return prefs(section).getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void setInt(String section, String key, int value, boolean notify) {
        prefs(section).edit().putInt(key, value).apply();
        changed(section, key, notify);
    }

    // ---------------------------------------------------------------- long

    public static long getLong(String section, String key, long def) {
        try {
            // Example: a key written by setInt and read here throws ClassCastException, so def
            // comes back rather than the stored int widened to long.
            return prefs(section).getLong(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void setLong(String section, String key, long value, boolean notify) {
        prefs(section).edit().putLong(key, value).apply();
        changed(section, key, notify);
    }

    // ---------------------------------------------------------------- other names

    public static String get(String section, String key, String def) {
        // From here on each method only forwards to one typed getter or setter above, so any
        // change to behaviour belongs there.
        return getString(section, key, def);
    }

    public static String getStringValue(String section, String key, String def) {
        return getString(section, key, def);
    }

    public static boolean getBoolValue(String section, String key, boolean def) {
        return getBoolean(section, key, def);
    }

    public static boolean getBooleanValue(String section, String key, boolean def) {
        return getBoolean(section, key, def);
    }

    public static int getIntValue(String section, String key, int def) {
        return getInt(section, key, def);
    }

    public static long getLongValue(String section, String key, long def) {
        return getLong(section, key, def);
    }

    public static void setStringValue(String section, String key, String value, boolean notify) {
        setString(section, key, value, notify);
    }

    public static void putString(String section, String key, String value, boolean notify) {
        setString(section, key, value, notify);
    }

    public static void setBoolValue(String section, String key, boolean value, boolean notify) {
        setBoolean(section, key, value, notify);
    }

    public static void setBooleanValue(String section, String key, boolean value, boolean notify) {
        setBoolean(section, key, value, notify);
    }

    public static void setBool(String section, String key, boolean value, boolean notify) {
        setBoolean(section, key, value, notify);
    }

    public static void putBoolean(String section, String key, boolean value, boolean notify) {
        setBoolean(section, key, value, notify);
    }

    public static void setIntValue(String section, String key, int value, boolean notify) {
        setInt(section, key, value, notify);
    }

    public static void setLongValue(String section, String key, long value, boolean notify) {
        setLong(section, key, value, notify);
    }

    public static void putLong(String section, String key, long value, boolean notify) {
        setLong(section, key, value, notify);
    }

    /**
     * The set, setValue and setConfig overloads are picked by the value's compile-time type:
     * set(s, k, 5, true) stores an int, set(s, k, 5L, true) a long, and a short or char widens to
     * the int version; reading back needs the matching getter or it yields the default.
     */
    public static void set(String section, String key, String value, boolean notify) {
        setString(section, key, value, notify);
    }

    public static void set(String section, String key, boolean value, boolean notify) {
        setBoolean(section, key, value, notify);
    }

    public static void set(String section, String key, int value, boolean notify) {
        setInt(section, key, value, notify);
    }

    public static void set(String section, String key, long value, boolean notify) {
        setLong(section, key, value, notify);
    }

    public static void setValue(String section, String key, String value, boolean notify) {
        setString(section, key, value, notify);
    }

    public static void setValue(String section, String key, boolean value, boolean notify) {
        setBoolean(section, key, value, notify);
    }

    public static void setValue(String section, String key, int value, boolean notify) {
        setInt(section, key, value, notify);
    }

    public static void setValue(String section, String key, long value, boolean notify) {
        setLong(section, key, value, notify);
    }

    public static void setConfig(String section, String key, String value, boolean notify) {
        setString(section, key, value, notify);
    }

    public static void setConfig(String section, String key, boolean value, boolean notify) {
        setBoolean(section, key, value, notify);
    }

    public static void setConfig(String section, String key, int value, boolean notify) {
        setInt(section, key, value, notify);
    }

    public static void setConfig(String section, String key, long value, boolean notify) {
        setLong(section, key, value, notify);
    }
}
