/*
 * Confirm callback for the entry dialog raised after a song is added to the default list. It plays
 * the list from the stored index, then runs the download check for playback.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.ui.fragment.UnicomEntryHelper;
import cn.zenrevik.ui.utils.UIUtils;

class PlayAddedMusicListener implements UnicomEntryHelper.onClickOpenUnicomFlowListener {
    final AddMusicToDefaultListListener parent;
    final MusicList list;
    final int playIndex;

    PlayAddedMusicListener(AddMusicToDefaultListListener addMusicToDefaultListListener, MusicList musicList, int i) {
        this.parent = addMusicToDefaultListListener;
        this.list = musicList;
        this.playIndex = i;
    }

    @Override // cn.zenrevik.ui.fragment.UnicomEntryHelper.onClickOpenUnicomFlowListener
    public void onClickConnnet() {
        UserManager.getPlayer().play(this.list, this.playIndex);
        UIUtils.checkDownLoadWhenPlay();
    }
}
