/*
 * Checks that values written through the settings API land in SharedPreferences files named
 * "config_" plus the section, and that they read back through the same API. It also checks the
 * separate per-key store with its integer, saved-text and missing-key cases.
 */
package cn.zenrevik.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.player.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings are kept in SharedPreferences, so a fresh reader of the same file sees them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ConfigManagerTest {

    @Test
    public void valuesSurviveInThePreferencesFile() {
        ConfigManager.setString("appconfig", "first_inst_ver", "1.0", false);
        // An empty section is still valid and maps to the file named just "config_".
        ConfigManager.setBoolValue("", "desk_lrc_enable", true, false);
        ConfigManager.setLongValue("download", "download_add_count", 7L, false);

        Context context = RuntimeEnvironment.getApplication();
        // Opening the preferences file directly, rather than through ConfigManager, shows where
        // the value is actually stored.
        SharedPreferences appconfig = context.getSharedPreferences("config_appconfig", Context.MODE_PRIVATE);
        assertEquals("1.0", appconfig.getString("first_inst_ver", null));
        assertTrue(context.getSharedPreferences("config_", Context.MODE_PRIVATE).getBoolean("desk_lrc_enable", false));

        assertEquals("1.0", ConfigManager.getStringValue("appconfig", "first_inst_ver", ""));
        // A long written with setLongValue reads back with getLong.
        assertEquals(7L, ConfigManager.getLong("download", "download_add_count", 0L));
        // A key never written gives the caller's default.
        assertEquals("d", ConfigManager.getString("appconfig", "missing", "d"));
    }

    @Test
    public void cfgStoreKeepsValuesPerKey() {
        Context context = RuntimeEnvironment.getApplication();
        // putInt/getInt and save/load are separate pairs, each round-tripping its own key.
        CfgStore.putInt(context, "HistoryUserId", 5);
        CfgStore.save(context, "bundle", "x");
        assertEquals(5, CfgStore.getInt(context, "HistoryUserId", 0));
        assertEquals("x", CfgStore.load(context, "bundle"));
        // A missing key gives null here, not an empty string.
        assertNull(CfgStore.getString(context, "absent"));
    }
}
