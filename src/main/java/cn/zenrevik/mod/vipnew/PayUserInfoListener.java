package cn.zenrevik.mod.vipnew;

import cn.zenrevik.base.bean.vipnew.PayUserInfo;
import cn.zenrevik.base.bean.vipnew.UserVipPriori;

/**
 * Receives the pay side's view of the user: account, balance and VIP priority.
 */
public interface PayUserInfoListener {

    void getUserInfo(PayUserInfo payUserInfo, float balance, UserVipPriori vipPriori);
}
