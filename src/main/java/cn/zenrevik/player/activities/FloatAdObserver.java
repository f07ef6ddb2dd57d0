package cn.zenrevik.player.activities;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.FloatAdInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.image.LoadListener;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.core.listener.music.FloatAdObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * The floating ad over the main screen's tabs, right above the mini player: its picture once the ad
 * settings have arrived, the show beacon when the picture shows; a tap sends the click beacon and
 * opens the ad's page (in the app's web page when the ad asks for it, else in the browser).
 */
class FloatAdObserver extends FloatAdObserverAdapter implements View.OnClickListener, LoadListener {
    final MainActivity activity;
    private FloatAdInfo adInfo;
    ImageView adView;

    FloatAdObserver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onFloatAdDownloadSuccess(FloatAdInfo info) {
        // AdDownloadRunner reports success with no ad when the settings hold none.
        if (info == null || !info.isVisible() || TextUtils.isEmpty(info.getIconUrl()) || adView != null) {
            return;
        }
        adInfo = info;
        adView = new ImageView(activity);
        adView.setVisibility(View.GONE);
        adView.setOnClickListener(this);
        int size = DensityUtils.dip2px(activity, 64);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ABOVE, R.id.playcontrol_panel);
        lp.rightMargin = lp.bottomMargin = DensityUtils.dip2px(activity, 8);
        // Over the tabs, under the pages opened over them (first_frame), which it would cover.
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.MainRootView);
        root.addView(adView, root.indexOfChild(activity.findViewById(R.id.first_frame)), lp);
        ImageLoader.getInstance(activity).displayImage(info.getIconUrl(), adView, null, this);
    }

    @Override
    public void onLoggingIn() {
    }

    @Override
    public void onLoggedIn(boolean isOK, Bitmap bitmap) {
        if (isOK) {
            adView.setVisibility(View.VISIBLE);
            UserManager.getAdMgr().sendShowStatic(adInfo);
        }
    }

    @Override
    public void onClick(View v) {
        UserManager.getAdMgr().sendClickStatic(adInfo);
        if (adInfo.isUseInnerWebView()) {
            JumperUtils.JumpToWebFragment(adInfo.getAdUrl());
        } else {
            JumperUtils.JumpToWeb(activity, adInfo.getAdUrl());
        }
    }
}
