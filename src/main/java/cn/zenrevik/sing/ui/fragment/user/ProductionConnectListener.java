/*
 * Runs once the network check for a tapped production has passed. It looks up the tapped item at
 * the stored position. It then passes that item, the fragment's full production list and the page
 * source code to SingUtils.showWifiLimitForList.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.widget.AdapterView;

import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class ProductionConnectListener implements BaseQukuFragment.OnClickConnectListener {

    final UserProductionItemClickListener listener;

    final AdapterView adapterView;

    final int position;

    ProductionConnectListener(UserProductionItemClickListener listener, AdapterView adapterView, int position) {
        this.listener = listener;
        this.adapterView = adapterView;
        this.position = position;
    }

    @Override
    public void onClickConnect() {
        // The item comes from the AdapterView's adapter at the position captured when the row was
        // tapped. The list comes from the fragment's adapter.
        KSingProduction kSingProduction = (KSingProduction) adapterView.getAdapter().getItem(position);
        SingUtils.showWifiLimitForList(listener.fragment.adapter.getProductions(), kSingProduction,
                listener.fragment.getPageSourceCode());
    }

}
