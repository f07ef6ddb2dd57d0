/*
 * Connect-action listener for the entry dialog that starts playback of the stored list at the
 * stored index, then runs the download check that follows playback.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.ui.fragment.UnicomEntryHelper;
import cn.zenrevik.ui.utils.UIUtils;

class MainActivity$10$1 implements UnicomEntryHelper.onClickOpenUnicomFlowListener {
    final MainActivity$10 owner;
    final MusicList list;
    final int index;

    MainActivity$10$1(MainActivity$10 owner, MusicList musicList, int i) {
        this.owner = owner;
        this.list = musicList;
        this.index = i;
    }

    @Override
    public void onClickConnnet() {
        // index is the position insertMusic returned, so playback begins at the song that was just
        // added.
        UserManager.getPlayControl().play(this.list, this.index);
        UIUtils.checkDownLoadWhenPlay();
    }
}
