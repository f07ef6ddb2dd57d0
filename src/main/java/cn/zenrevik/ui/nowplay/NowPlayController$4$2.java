/*
 * Callback for the entry dialog shown for the previous track; when the user chooses to connect,
 * playback steps back to the previous track.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.ui.fragment.UnicomEntryHelper;

class NowPlayController$4$2 implements UnicomEntryHelper.onClickOpenUnicomFlowListener {
    final NowPlayController$4 outer;

    NowPlayController$4$2(NowPlayController$4 outer) {
        this.outer = outer;
    }

    @Override
    public void onClickConnnet() {
        UserManager.getPlayControl().playPre();
    }
}
