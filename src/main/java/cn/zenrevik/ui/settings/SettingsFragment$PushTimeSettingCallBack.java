package cn.zenrevik.ui.settings;

/**
 * Lets the push-time dialog untick the push item or show the chosen time.
 */
public interface SettingsFragment$PushTimeSettingCallBack {
    public abstract void setPushClosed();
    public abstract void refreshPushTime(String pushTime);
}
