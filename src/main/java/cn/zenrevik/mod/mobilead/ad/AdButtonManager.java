/*
 * Manages a floating overlay window holding two ad buttons, a side one and a centered one, with
 * only one visible at a time. init must run first: it gets the window manager, sets overlay layout
 * parameters and inflates the view. The add methods depend on it, because mWindowManager stays
 * null until then. A tap on either button arrives through adBtnOnClick, which shows a loading
 * toast and notifies the listener passed to init. removeAdBtnView detaches the overlay. If the
 * overlay is not showing, it instead sets a flag that blocks later add calls.
 */
package cn.zenrevik.mod.mobilead.ad;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.EntrySettingUpdater;

public final class AdButtonManager {

    private static final String TAG = "AdButtonManager";

    private Context mContext;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
    private RelativeLayout adButtonView;
    private AdButton adButton;
    private AdButton adCenButton;

    private EntrySettingUpdater mTableScreenAdDismissListener;

    /**
     * Once set, it is never cleared in this class, so after a remove finds the overlay not
     * showing, every later add call does nothing for the life of the singleton.
     */
    private boolean delayRemoved;
    public boolean isShowAdButton = false;

    private static AdButtonManager instance;

    public AdButtonManager(Context context) {
        mContext = context;
    }

    /**
     * Created on first use with the application context, so the instance and its overlay are not
     * tied to any activity.
     */
    public static AdButtonManager getInstance() {
        if (instance == null) {
            instance = new AdButtonManager(App.getInstance().getApplicationContext());
        }
        return instance;
    }

    public void adBtnOnClick() {

        Toast.makeText(mContext, "正在加载，请稍候", Toast.LENGTH_LONG).show();
        if (mTableScreenAdDismissListener != null) {
            mTableScreenAdDismissListener.updateFlag(true);
        }
        // Cleared after the first tap, so later taps still show the toast but notify the listener
        // only once per init.
        mTableScreenAdDismissListener = null;
    }

    public void addAdBtnView() {
        if (!delayRemoved) {
            AppLogger.logWarn(TAG, "addAdButton");
            if (adButtonView != null) {
                // WindowManager throws if this view is already attached, so an add must be
                // followed by removeAdBtnView before the next add.
                mWindowManager.addView(adButtonView, mLayoutParams);
            }
            if(adCenButton != null){
                adCenButton.setVisibility(View.GONE);
            }
            if(adButton != null){
                adButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void addAdCenBtnView() {
        if (!delayRemoved) {
            // Widens the shared params to full width. Only init sets WRAP_CONTENT again, so a
            // later addAdBtnView keeps the full width.
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            if (adButtonView != null) {
                mWindowManager.addView(adButtonView, mLayoutParams);
            }
            if (adButton != null) {
                adButton.setVisibility(View.GONE);
            }
            if (adCenButton != null) {
                adCenButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void init(EntrySettingUpdater tableScreenAdDismissListener) {
        mTableScreenAdDismissListener = tableScreenAdDismissListener;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // TYPE_SYSTEM_ALERT windows need the app to hold the overlay permission on the device.
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT ;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // The overlay never takes key focus, and touches outside its bounds pass through to the
        // windows behind it.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;

        adButtonView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.start_second_ad_btn,
                null);
        adButton = (AdButton) adButtonView.findViewById(R.id.btn_ad);
        adCenButton = (AdButton) adButtonView.findViewById(R.id.btn_ad_cen);
        adButtonView.setLayoutParams(mLayoutParams);
    }

    public void removeAdBtnView() {
        AppLogger.logWarn(TAG, "removeAdButton");
        mTableScreenAdDismissListener = null;
        // isShown is false when the view is detached or hidden, so in that case the view is not
        // removed and the flag blocks a later add instead.
        if (adButtonView != null && adButtonView.isShown()) {
            mWindowManager.removeView(adButtonView);
        } else {
            delayRemoved = true;
        }
    }
}
