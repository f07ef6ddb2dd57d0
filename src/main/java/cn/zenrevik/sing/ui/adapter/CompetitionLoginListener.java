package cn.zenrevik.sing.ui.adapter;

import cn.zenrevik.sing.bean.KSingCompetition;
import cn.zenrevik.sing.bean.base.KSingInfo;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.quku.BaseQukuFragment;

/**
 * Opens a competition's detail page. The info is always a KSingCompetition, because
 * BannerItemClickListener creates this only for that type.
 */
class CompetitionLoginListener implements BaseQukuFragment.OnClickConnectListener {
    final BannerItemClickListener owner;
    final KSingInfo info;

    CompetitionLoginListener(BannerItemClickListener bannerItemClickListener, KSingInfo kSingInfo) {
        this.owner = bannerItemClickListener;
        this.info = kSingInfo;
    }

    @Override
    public void onClickConnect() {
        // The third argument is the page source of the banner's request task, which needs the adapter
        // state to be a KSingRequestTask.
        KSingNavigator.jumpToWeb(KSingUrls.buildMatchDetailUrl(((KSingCompetition)info).getId()), ((KSingCompetition)info).getTitle(),
                ((KSingRequestTask)owner.owner.getAdapterState()).context);
    }
}
