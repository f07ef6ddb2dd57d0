/*
 * Callback for the limit dialog shown before an image search; when the user chooses to connect,
 * the search dialog opens in image mode.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.fragment.WifiLimitHelper.onClickConnnetNetworkListener;

class NowPlayController$4$4 extends WifiLimitHelper.onClickConnnetNetworkListener {
    final NowPlayController$4 outer;

    NowPlayController$4$4(NowPlayController$4 outer) {
        this.outer = outer;
    }

    @Override
    public void onClickConnnet() {
        SearchLyricDialog.getInstance().show(SearchLyricDialog.SearchType.IMAGE);
    }
}
