/*
 * After the network-limit helper allows it, checks listening rights for arrMusic. A list of
 * exactly one item goes through the single-track check, with the list also passed. Any other size,
 * including an empty list, goes through the batch check.
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

import java.util.List;

class SingleChargeClickListener extends WifiLimitHelper.onClickConnnetNetworkListener {
    final List arrMusic;
    final KwJavaScriptInterfaceEx owner;

    SingleChargeClickListener(KwJavaScriptInterfaceEx owner, List list) {
        this.owner = owner;
        this.arrMusic = list;
    }

    public void onClickConnnet() {
        if (this.arrMusic.size() == 1) {
            MusicChargeManager.getInstance().checkSingleListenMusic((Music) this.arrMusic.get(0), this.arrMusic);
        } else {
            MusicChargeManager.getInstance().checkBatchListenMusics(this.arrMusic);
        }
    }
}
