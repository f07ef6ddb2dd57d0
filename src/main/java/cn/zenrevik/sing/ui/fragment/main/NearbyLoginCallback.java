/*
 * Runs once the network check started by NearbyRightClickListener passes, and opens the gender
 * filter dialog of that listener's fragment.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class NearbyLoginCallback implements BaseQukuFragment.OnClickConnectListener {
    final NearbyRightClickListener owner;

    NearbyLoginCallback(final NearbyRightClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClickConnect() {
        owner.nearbyFragment.showGenderFilterDialog();
    }
}
