/*
 * Runs after the network check started by the title-bar right button and opens the area selection
 * screen, passing the page source code and the fragment itself.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class HotProductionShareConnectListener implements BaseQukuFragment.OnClickConnectListener {
    final HotProductionRightClickListener outerListener;

    HotProductionShareConnectListener(HotProductionRightClickListener listener) {
        super();
        this.outerListener = listener;
    }

    public void onClickConnect() {
        KSingNavigator.showSelectArea(this.outerListener.fragment.getPageSourceCode(),
                this.outerListener.fragment);
    }
}
