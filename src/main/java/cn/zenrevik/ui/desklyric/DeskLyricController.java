package cn.zenrevik.ui.desklyric;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.DensityUtils;

/**
 * The desktop lyrics: a floating window over other apps holding a DeskLyricView, shown while the
 * "desk_lrc_enable" setting is on. It can be dragged up and down; its height is kept in the
 * config ("desk_lrc_location_y").
 */
public final class DeskLyricController {
    /** Height of the status bar, taken off touch positions so they match the window's. */
    public static int statusBarHeight;
    private static DeskLyricController instance;

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private RelativeLayout deskLrcView;
    private View controlView;

    private DeskLyricController(Context context) {
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        int id = this.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = this.context.getResources().getDimensionPixelSize(id);
        }
    }

    public static synchronized DeskLyricController getInstance(Context context) {
        if (instance == null) {
            instance = new DeskLyricController(context);
        }
        return instance;
    }

    public static boolean isEnabled() {
        return ConfigManager.getBoolValue("", "desk_lrc_enable", false);
    }

    /** Shows the window if it is not showing. */
    public void show() {
        if (deskLrcView != null) {
            return;
        }
        deskLrcView = new RelativeLayout(context);
        DeskLyricView lyricView = new DeskLyricView(context);
        // DeskLyricView draws its second line down to 76 dp (a TextView with no text measures one line)
        deskLrcView.addView(lyricView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 76)));
        lyricView.setOnTouchListener(new LrcOnTouchListener(this, lyricView));
        layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        layoutParams.y = ConfigManager.getIntValue("", "desk_lrc_location_y", 0);
        try {
            windowManager.addView(deskLrcView, layoutParams);
        } catch (RuntimeException e) {
            deskLrcView = null;
        }
    }

    /** Removes the window if it is showing. */
    public void hide() {
        removeLrcControlView();
        if (deskLrcView != null) {
            try {
                windowManager.removeView(deskLrcView);
            } catch (RuntimeException e) {
            }
            deskLrcView = null;
        }
    }

    /** Removes the buttons shown under the lyrics after a tap, if any. */
    public void removeLrcControlView() {
        if (controlView != null && deskLrcView != null) {
            deskLrcView.removeView(controlView);
        }
        controlView = null;
    }

    public void saveLocationY() {
        ConfigManager.setIntValue("", "desk_lrc_location_y", layoutParams.y, false);
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public RelativeLayout getDeskLrcView() {
        return deskLrcView;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }
}
