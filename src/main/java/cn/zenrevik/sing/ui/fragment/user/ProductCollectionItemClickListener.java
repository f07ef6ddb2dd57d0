/*
 * Opens a collected production: reads the item at the position captured at construction and passes
 * it to SingUtils.showWifiLimitForList, together with the adapter's full list and the page source
 * code.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class ProductCollectionItemClickListener implements BaseQukuFragment.OnClickConnectListener {
    final KSingProductCollectionFragment fragment;
    final int position;

    ProductCollectionItemClickListener(KSingProductCollectionFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClickConnect() {
        // The position is fixed when the listener is built, so it must still be a valid adapter
        // index when the click fires.
        KSingProduction item = (KSingProduction) fragment.adapter.getItem(this.position);
        SingUtils.showWifiLimitForList(fragment.adapter.getItems(), item, fragment.getPageSourceCode());
    }
}
