/*
 * Second step of a competition row click: once the network check passes, it reads the competition
 * at the saved position and opens its match detail URL, titled with the competition's title.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.sing.bean.KSingCompetition;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class CompetitionItemConnectListener implements BaseQukuFragment.OnClickConnectListener {
    final int position;
    final CompetitionItemClickListener outerListener;

    CompetitionItemConnectListener(CompetitionItemClickListener clickListener, int position) {
        super();
        this.outerListener = clickListener;
        this.position = position;
    }

    public void onClickConnect() {
        // The lookup happens when the callback fires, so the adapter must still hold a
        // KSingCompetition at this position or the cast fails.
        KSingCompetition competition = (KSingCompetition)this.outerListener.fragment.adapter.getItem(this
                .position);
        KSingNavigator.jumpToWeb(KSingUrls.buildMatchDetailUrl(competition.getId()), competition.getTitle(), this
                .outerListener.fragment.getPageSourceCode());
    }
}
