/*
 * Shows a bottom popup menu for the now-playing screen and forwards taps on its lyric, picture and
 * skin buttons to the listener given at construction; the cancel entry only closes the popup. The
 * popup is built lazily by showMenu and kept in a field. The setters change button states through
 * that field and do nothing when it is null. hideMenu and a cancel tap dismiss the popup and drop
 * the field, so the next showMenu inflates a fresh view.
 */
package cn.zenrevik.ui.nowplay;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;

public class NowPlayFloatMenu implements View.OnClickListener {
    static final String IMAGE_CLOSE_LYRICBK = "floatview_closelyricbk";
    static final String IMAGE_SHOW_LYRICBK = "floatview_showlyricbk";
    private Activity activity;
    private Fragment fragment;
    private View.OnClickListener listener;
    private PopupWindow popupWindow;

    public NowPlayFloatMenu(Fragment fragment, View.OnClickListener listener) {
        this.fragment = fragment;
        // The activity is read once here, so the fragment must already be attached when the menu
        // is created; showMenu later inflates through this activity.
        this.activity = this.fragment.getActivity();
        this.listener = listener;
    }

    public void hideMenu() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
    }

    public boolean isShowing() {
        if (this.popupWindow != null) {
            return this.popupWindow.isShowing();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
    }

    /**
     * Like the other setters, this changes only the popup currently held. After hideMenu, a later
     * showMenu rebuilds the button from the layout in its default state.
     */
    public void setAdjustEnabled(boolean enabled) {
        if (this.popupWindow != null) {
            ((ImageView) this.popupWindow.getContentView().findViewById(R.id.Nowplay_BtnLyricAdjust)).setEnabled(enabled);
        }
    }

    public void setLyricFontEnabled(boolean enabled) {
        if (this.popupWindow != null) {
            ((ImageView) this.popupWindow.getContentView().findViewById(R.id.Nowplay_BtnLyricFont)).setEnabled(enabled);
        }
    }

    public void setPicText(String text) {
        if (this.popupWindow != null) {
            ((TextView) this.popupWindow.getContentView().findViewById(R.id.Nowplay_textBkPic)).setText(text);
        }
    }

    public void setPicStatusImage(String drawable) {
        if (this.popupWindow != null) {
            ((KwImageView) this.popupWindow.getContentView().findViewById(R.id.Nowplay_BtnBkPic)).setStatusImage(drawable, MainActivity.getInstance());
        }
    }

    public void setSkinEnabled(boolean enabled) {
        if (this.popupWindow != null) {
            ((ImageView) this.popupWindow.getContentView().findViewById(R.id.Nowplay_BtnSkin)).setEnabled(enabled);
        }
    }

    public void showMenu(View root) {
        // A popup dismissed by an outside touch keeps its field, so it is reused here with the
        // button states it already had instead of being inflated again.
        if (this.popupWindow == null) {
            View menuview = this.activity.getLayoutInflater().inflate(R.layout.nowplay_floatview, null);
            menuview.findViewById(R.id.tv_cancle_pop).setOnClickListener(this);
            ((ImageView) menuview.findViewById(R.id.Nowplay_BtnSearchLyric)).setOnClickListener(this.listener);
            ((ImageView) menuview.findViewById(R.id.Nowplay_BtnSearchImage)).setOnClickListener(this.listener);
            ((ImageView) menuview.findViewById(R.id.Nowplay_BtnLyricFont)).setOnClickListener(this.listener);
            ((ImageView) menuview.findViewById(R.id.Nowplay_BtnLyricAdjust)).setOnClickListener(this.listener);
            ImageView btnBigPic = (ImageView) menuview.findViewById(R.id.Nowplay_BtnBkPic);
            btnBigPic.setOnClickListener(this.listener);
            // The big-picture button shows the "show" image when the artist big-picture setting is
            // off and the "close" image when it is on. The setting defaults to whether the artist
            // picture feature is enabled.
            if (!ConfigManager.getBoolValue("", "artist_big_picture_enable", BitmapSizeUtils.isEnabled(ConfigKey.ARTIST_PICTURE))) {
                ((KwImageView) btnBigPic).setStatusImage(IMAGE_SHOW_LYRICBK, MainActivity.getInstance());
            } else {
                ((KwImageView) btnBigPic).setStatusImage(IMAGE_CLOSE_LYRICBK, MainActivity.getInstance());
            }
            ((ImageView) menuview.findViewById(R.id.Nowplay_BtnSkin)).setOnClickListener(this.listener);
            // Width -1 is the match-parent size, so the menu spans the window width at a fixed
            // height of 280 dp converted to pixels.
            this.popupWindow = new PopupWindow(menuview, -1, DensityUtils.dip2px(this.activity, 280.0f));
        }
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Gravity 83 is bottom combined with left, so the menu sits at the bottom-left of the
        // root's window with no offset.
        this.popupWindow.showAtLocation(root, 83, 0, 0);
    }
}
