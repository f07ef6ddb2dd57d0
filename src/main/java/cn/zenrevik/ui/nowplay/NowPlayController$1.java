/*
 * Handles a tap on the similar-songs entry: it closes the controller's popup, and then, if the
 * network is available, logs the click and jumps to the similar-song page for the now-playing
 * track, passing its rid as a string and its name; offline it only shows a toast.
 */
package cn.zenrevik.ui.nowplay;

import android.view.View;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.ui.utils.JumperUtils;

class NowPlayController$1 implements View.OnClickListener {
    final NowPlayController controller;

    NowPlayController$1(NowPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the network check, so it closes whether or not the jump
        // happens.
        this.controller.mPopupwindow.dismiss();
        Music playingMusic = UserManager.getPlayControl().getNowPlayingMusic();
        if (NetworkStateUtil.isAvailable()) {
            EventStatistics.logSimilarClick(this.controller.mActivity, false);
            JumperUtils.JumpToSimilarSong("" + playingMusic.rid, playingMusic.name);
            return;
        }
        ToastUtils2.showToast("无网不能操作哦~");
    }
}
