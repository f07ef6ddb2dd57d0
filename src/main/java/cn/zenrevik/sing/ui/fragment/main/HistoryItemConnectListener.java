/*
 * Runs once the network check for a history rank click passes: it takes the production at the
 * saved position and hands it, with the page source code, to the wifi-limit helper.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.widget.AdapterView;

import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class HistoryItemConnectListener implements BaseQukuFragment.OnClickConnectListener {
    final AdapterView itemView;
    final int position;
    final HistoryItemClickListener outerListener;

    HistoryItemConnectListener(HistoryItemClickListener clickListener, AdapterView itemView, int position) {
        super();
        this.outerListener = clickListener;
        this.itemView = itemView;
        this.position = position;
    }

    public void onClickConnect() {
        // The item comes from the clicked view's own adapter, so the position matches the one
        // onItemClick reported.
        SingUtils.showWifiLimitForProduction((KSingProduction)itemView
                .getAdapter().getItem(this.position), this.outerListener.fragment
                .getPageSourceCode());
    }
}
