package cn.zenrevik.mod.ranking;

import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;

public class IRankListMgrImpl implements IRankListMgr {

    private RankRequestProcess current;

    @Override
    public void init() {
    }

    @Override
    public void release() {
        if (current != null) {
            current.stop();
        }
    }

    /**
     * A new request stops the answer of the one before.
     */
    @Override
    public RankRequestProcess getRankingData(int rankType, int period) {
        if (current != null && !current.isFinished()) {
            current.stop();
        }
        current = new RankRequestProcess(rankType, period);
        TaskExecutor.execute(ThreadType.NET, current);
        return current;
    }
}
