/*
 * Runs once the network check for a weekly rank click passes: it reads the production at the saved
 * position and passes it, with the page source code, to the wifi-limit helper.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.widget.AdapterView;

import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class WeekHotItemConnectListener implements BaseQukuFragment.OnClickConnectListener {
    final AdapterView itemView;
    final int position;
    final WeekHotItemClickListener outerListener;

    WeekHotItemConnectListener(WeekHotItemClickListener listener, AdapterView itemView, int position) {
        super();
        this.outerListener = listener;
        this.itemView = itemView;
        this.position = position;
    }

    public void onClickConnect() {
        // The clicked view's own adapter is used, so the position lines up with the one
        // onItemClick received.
        KSingProduction production = (KSingProduction)itemView.getAdapter().getItem(
                position);
        SingUtils.showWifiLimitForProduction(production, this.outerListener.fragment.getPageSourceCode());
    }
}
