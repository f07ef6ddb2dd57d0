package cn.zenrevik.ui.nowplay;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.ui.fragment.UnicomEntryHelper;

class NowPlayController$4$2 implements UnicomEntryHelper.onClickOpenUnicomFlowListener {
    final NowPlayController$4 this$1;

    NowPlayController$4$2(NowPlayController$4 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onClickConnnet() {
        // Plays the previous track only after the user confirms in the entry dialog.
        UserManager.getPlayControl().playPre();
    }
}
