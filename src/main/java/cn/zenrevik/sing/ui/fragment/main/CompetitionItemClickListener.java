/*
 * On a competition row click, runs a network check on the main activity, then
 * CompetitionItemConnectListener opens that competition's detail page.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;

class CompetitionItemClickListener implements AdapterView.OnItemClickListener {
    final KSingCompetitionFragment fragment;

    CompetitionItemClickListener(KSingCompetitionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Only the position is kept; the competition is looked up later, when the connect callback
        // runs.
        SingUtils.checkNetworkThen(MainActivity.getInstance(), new CompetitionItemConnectListener(
                this, position));
    }
}
