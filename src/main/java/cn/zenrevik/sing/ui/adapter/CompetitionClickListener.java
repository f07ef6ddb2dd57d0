/*
 * Opens a competition's detail page in the web view. The URL comes from KSingUrls with the
 * competition id, and the page title is the competition title. The context comes from the adapter
 * state, which the code casts to KSingRequestTask.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.sing.bean.KSingCompetition;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.KSingNavigator;

class CompetitionClickListener implements View.OnClickListener {
  final KSingCompetition competition;
  final CompetitionAdapter adapter;
  
  CompetitionClickListener(CompetitionAdapter adapter, KSingCompetition competition) {
    this.adapter = adapter;
    this.competition = competition;
  }
  
  @Override
  public void onClick(View v) {
    KSingRequestTask request = (KSingRequestTask) adapter.getAdapterState();
    KSingNavigator.jumpToWeb(KSingUrls.buildMatchDetailUrl(
        competition.getId()), competition.getTitle(), request.context);
  }

}
