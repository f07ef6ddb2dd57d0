/*
 * Handles a click on a gender option in the nearby filter dialog: it closes the dialog and reloads
 * only when the chosen gender has changed.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.view.View;

class NearbyFilterClickListener implements View.OnClickListener {
    final KSingNearbyFragment nearbyFragment;

    NearbyFilterClickListener(KSingNearbyFragment nearbyFragment) {
        this.nearbyFragment = nearbyFragment;
    }

    @Override
    public void onClick(View v) {
        nearbyFragment.filterDialog.dismiss();
        // Each option view must carry an Integer tag.
        Integer gender = (Integer) v.getTag();
        if (gender.intValue() != nearbyFragment.gender) {
            nearbyFragment.gender = gender;
            nearbyFragment.loadNearbyData(nearbyFragment.gender, true);
        }
    }
}
