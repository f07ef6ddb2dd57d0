/*
 * Shield download listener. On success it hands the downloaded ShieldInfo to the controller's
 * shieldSetting; on failure it only does the adapter's default handling.
 */
package cn.zenrevik.ui.fragment;

import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.core.listener.music.ShieldObserverAdapter;

class MenuController$16 extends ShieldObserverAdapter {
    final MenuController controller;

    MenuController$16(MenuController controller) {
        this.controller = controller;
    }

    public void onShieldDownloadFailed(int errno) {
        super.onShieldDownloadFailed(errno);
    }

    /**
     * The adapter's handling runs first, then the controller applies the new settings.
     */
    public void onShieldDownloadSuccess(ShieldInfo shieldinfo) {
        super.onShieldDownloadSuccess(shieldinfo);
        this.controller.shieldSetting(shieldinfo);
    }
}
