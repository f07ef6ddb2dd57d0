package cn.zenrevik.ui.quku;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.ui.fragment.UnicomEntryHelper$onClickOpenUnicomFlowListener;
import cn.zenrevik.ui.utils.UIUtils;

class LibraryContentFragment$MusicListBatchClickListener$1$1 implements UnicomEntryHelper$onClickOpenUnicomFlowListener {
    final LibraryContentFragment$MusicListBatchClickListener$1 this$1;
    final MusicList val$list;
    final int val$listInsertPos;

    LibraryContentFragment$MusicListBatchClickListener$1$1(LibraryContentFragment$MusicListBatchClickListener$1 networkListener, MusicList musicList, int i) {
        this.this$1 = networkListener;
        this.val$list = musicList;
        this.val$listInsertPos = i;
    }

    /**
     * Plays the default list from the inserted position. Play mode 2 is set before play, and the
     * download check runs last.
     */
    @Override
    public void onClickConnnet() {
        UserManager.getPlayControl().setPlayMode(2);
        UserManager.getPlayControl().play(this.val$list, this.val$listInsertPos);
        UIUtils.checkDownLoadWhenPlay();
    }
}
