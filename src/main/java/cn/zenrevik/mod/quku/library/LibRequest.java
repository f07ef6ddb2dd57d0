package cn.zenrevik.mod.quku.library;

import cn.zenrevik.base.config.ConfigManager;

/**
 * Per-list library settings: whether a collected list downloads new songs by itself over Wi-Fi,
 * and in which quality.
 */
public class LibRequest {

    private static final String SECTION = "list_auto_download";

    public void setAutoDownLoad(String listName, boolean auto, int quality) {
        ConfigManager.setBoolean(SECTION, listName, auto, false);
        ConfigManager.setInt(SECTION, listName + ".quality", quality, false);
    }

    public boolean isAutoDownLoad(String listName) {
        return ConfigManager.getBoolean(SECTION, listName, false);
    }
}
