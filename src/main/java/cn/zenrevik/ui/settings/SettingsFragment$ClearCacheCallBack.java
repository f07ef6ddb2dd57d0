package cn.zenrevik.ui.settings;

/**
 * Lets the cache controller show and hide this fragment's checking overlay.
 */
public interface SettingsFragment$ClearCacheCallBack {
    public abstract void showWaiting(String message);
    public abstract void hideWaiting();
}
