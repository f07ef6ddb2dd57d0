/*
 * Click handler for the 3D effect tip. It stores the enabled setting, clears the new-mode flag,
 * logs two statistics events and turns on the play proxy's audio effect. It then shows a toast
 * that depends on whether playback is running and hides the tip layout.
 */
package cn.zenrevik.player.activities;

import android.view.View;
import android.widget.LinearLayout;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.ServiceMgr;

class MainActivity$27 implements View.OnClickListener {
    final MainActivity activity;
    final LinearLayout tip3dLayout;


    MainActivity$27(MainActivity activity, LinearLayout linearLayout) {
        this.activity = activity;
        this.tip3dLayout = linearLayout;
    }

    @Override
    public void onClick(View v) {
        // Both config writes use an empty section; the last boolean is true for the first write
        // and false for the second, passed as given.
        ConfigManager.setBoolValue("", "3d_play_status", true, true);
        ConfigManager.setBoolValue("", "3d_playmode_new", false, false);
        EventStatistics.onEvent(App.getInstance().getApplicationContext(), "FANTASY_PLAY_BOTTOM_OPEN_Event");
        EventStatistics.onEvent(App.getInstance().getApplicationContext(), "FANTASY_PLAY_OPEN_Event");
        // Status is read before the effect is switched on, so the toast reflects the playback
        // state at click time.
        PlayProxy.Status playStatus = UserManager.getPlayControl().getStatus();
        ServiceMgr.getPlayProxy().setUseAudioEffect(true);
        // The constant is on the left, so a null status falls through to the second toast instead
        // of throwing.
        if (PlayProxy.Status.PLAYING.equals(playStatus)) {
            ToastUtils2.show(activity.getResources().getString(R.string.bottom_3d_tips_open));
        } else {
            ToastUtils2.show(activity.getResources().getString(R.string.open_3d));
        }
        // Hidden only after the toast call, so the tip disappears even if playback is paused.
        this.tip3dLayout.setVisibility(View.GONE);
    }
}
