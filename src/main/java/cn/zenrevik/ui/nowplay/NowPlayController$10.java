/*
 * Receives the outcome of favoriting or unfavoriting the now-playing track and updates the
 * controller's menu and the tapped like button to match. After a successful favorite it may also
 * show the similar-song popup under the tab bar once, closed later by a countdown timer. The view
 * passed in is expected to be a KwImageView, since both success paths cast it.
 */
package cn.zenrevik.ui.nowplay;

import android.view.View;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.mine.utils.MineUtility.OnFavoriteMusicListener;

class NowPlayController$10 implements MineUtility.OnFavoriteMusicListener {
    final NowPlayController controller;
    final View view;

    NowPlayController$10(NowPlayController controller, View view) {
        this.controller = controller;
        this.view = view;
    }

    @Override
    public void onFavoritedEvent(int result) {
        StatLogger.log(LogAction.FAVORITESONG.toString(), "FAVORITETYPE:FAVORITE");
        // The result codes are checked in order: -1 is a plain failure and -2 means the list is
        // full; any other value counts as success.
        if (-1 == result) {
            ToastUtils2.showToast("喜欢失败");
        } else if (-2 == result) {
            ToastUtils2.showToast("喜欢失败，列表已达到上限");
        } else {
            this.controller.updateMenuFavorite();
            Music favoriteMusic = UserManager.getPlayControl().getNowPlayingMusic();
            // Every condition must hold to show the popup: network up, popup not already showing,
            // a playing track with rid > 0, the wifi-dialog flag already false, and the one-time
            // enter-similar flag still true (both flags default to true when unset).
            if (NetworkStateUtil.isAvailable() && !this.controller.mPopupwindow.isShowing() && favoriteMusic != null && favoriteMusic.rid > 0L && !ConfigManager.getBoolean("", "key_like_wifi_dialog_show", true) && ConfigManager.getBoolean("", "key_like_show_enter_similarsong", true)) {
                // The one-time flag is cleared before the popup is shown, so later favorites never
                // show it again.
                ConfigManager.setBoolean("", "key_like_show_enter_similarsong", false, false);
                this.controller.mPopupwindow.showAsDropDown(this.controller.mActivity.findViewById(R.id.nav_tab_layout));
                // dismiss the similar-song popup after 2 seconds
                new CountdownTimer(new NowPlayController$10$1(this)).start(2000, 1);
            }
            ((KwImageView) this.view).setStatusImage("floatview_nolike", MainActivity.getInstance());
        }
    }

    @Override
    public void onUnfavoritedEvent(int result) {
        // Only a result of 1 counts as success here; any other value falls through to the failure
        // toast.
        if (1 == result) {
            Music music = UserManager.getPlayControl().getNowPlayingMusic();
            this.controller.updateMenuFavorite();
            // With no playing track the icon is set directly; otherwise the controller picks the
            // icon from the track itself.
            if (music == null) {
                ((KwImageView) this.view).setStatusImage("floatview_like", MainActivity.getInstance());
                return;
            } else {
                this.controller.updateFavoriteImageView(music);
                return;
            }
        }
        ToastUtils2.showToast("取消喜欢失败");
    }
}
