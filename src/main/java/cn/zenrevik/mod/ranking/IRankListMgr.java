package cn.zenrevik.mod.ranking;

import cn.zenrevik.app.core.Lifecycle;

/**
 * The show area's ranking lists (stars, rich users, song requests, week stars) by period.
 */
public interface IRankListMgr extends Lifecycle {

    /**
     * Loads one ranking; DataLoadObserver (OBSERVER_RANK) hears the result.
     */
    RankRequestProcess getRankingData(int rankType, int period);
}
