package cn.zenrevik.mod.vipnew.pay;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;

import java.util.List;

/**
 * Counts downloads of charged songs against the user's music package. With no pay service
 * behind this build the user holds no package, so there is no balance to take from; the
 * deduction is only logged.
 */
public class CostDeducter {

    private static final String TAG = "CostDeducter";
    private static final CostDeducter instance = new CostDeducter();

    public static CostDeducter getInstence() {
        return instance;
    }

    public void takeOffCost(List musics) {
        if (musics == null || musics.isEmpty()) {
            return;
        }
        StringBuilder rids = new StringBuilder();
        for (Object o : musics) {
            if (o instanceof Music) {
                rids.append(((Music) o).rid).append(' ');
            }
        }
        LogMgr.i(TAG, "takeOffCost " + rids);
    }
}
