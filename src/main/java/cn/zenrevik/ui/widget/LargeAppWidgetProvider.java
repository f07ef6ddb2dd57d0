/*
 * Configures the large home-screen widget for the shared base provider. It supplies the large
 * layout, default picture and play/pause drawables. It turns on all five display features: artist,
 * lyrics, play mode, progress and title. init records in config that a large widget exists and
 * calls initAttach the first time it runs in the process. onDisabled clears that config flag.
 * getInstance returns a lazily created static instance.
 */
package cn.zenrevik.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.live0.player.R;

public class LargeAppWidgetProvider extends AbstractAppWidgetProvider {
    /**
     * Created lazily by getInstance. The system also instantiates receiver classes itself, so
     * other instances can exist alongside this one.
     */
    public static LargeAppWidgetProvider _instance = null;

    /**
     * Static, so initAttach runs once per process even when each broadcast reaches a different
     * provider object.
     */
    private static boolean isAttachMessage = false;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized AbstractAppWidgetProvider getInstance() {
        if (_instance == null) {
            _instance = new LargeAppWidgetProvider();
        }
        return _instance;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        // onDisabled runs when the last large widget is removed, so the flag goes false here
        // before the base class cleans up.
        ConfigManager.setBoolean("", "kw_widget_big_is_exist", false, false);
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Set to true on every init, not only the first, so the flag is restored after any earlier
        // disable.
        ConfigManager.setBoolean("", "kw_widget_big_is_exist", true, false);
        if (!isAttachMessage) {
            initAttach();
            isAttachMessage = true;
        }
    }

    @Override
    public void ILyricObserver_AutoDownloadFinished(Music music) {
    }

    @Override
    public void ILyricObserver_AutoDownloadNotify(int requestId, int count) {
    }

    @Override
    protected int getRemoteViewsLayout() {
        return R.layout.widget_large;
    }

    @Override
    protected ComponentName getAppComponentName() {
        return new ComponentName("cn.zenrevik.player", LargeAppWidgetProvider.class.getName());
    }

    @Override
    protected String getClassName() {
        return "LargeAppWidgetProvider";
    }

    @Override
    protected int getDefaultPic() {
        return R.drawable.widget_large_pic_default;
    }

    @Override
    protected boolean hasArtist() {
        return true;
    }

    /**
     * The large widget shows lyrics and the play-mode control, which the small widget turns off.
     */
    @Override
    protected boolean hasLyrics() {
        return true;
    }

    @Override
    protected boolean hasPlayMode() {
        return true;
    }

    @Override
    protected boolean hasProgress() {
        return true;
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected int getPauseButton() {
        return R.drawable.btn_widget_large_pause;
    }

    @Override
    protected int getPlayButton() {
        return R.drawable.btn_widget_large_play;
    }

}
