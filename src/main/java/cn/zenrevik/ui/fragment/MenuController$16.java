package cn.zenrevik.ui.fragment;

import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.core.listener.music.ShieldObserverAdapter;

class MenuController$16 extends ShieldObserverAdapter {
    final MenuController this$0;

    MenuController$16(MenuController this$0) {
        this.this$0 = this$0;
    }

    /**
     * A failure only runs the adapter default, and the menu is left unchanged.
     */
    public void onShieldDownloadFailed(int errno) {
        super.onShieldDownloadFailed(errno);
    }

    /**
     * The adapter runs first, then the menu applies the downloaded shield settings.
     */
    public void onShieldDownloadSuccess(ShieldInfo shieldinfo) {
        super.onShieldDownloadSuccess(shieldinfo);
        this.this$0.shieldSetting(shieldinfo);
    }
}
