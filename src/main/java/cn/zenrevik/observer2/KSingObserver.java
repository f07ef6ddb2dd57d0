/*
 * Callback contract for KSing user changes: the nickname, the product count, and the follow
 * relationship between two user ids.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.sing.bean.KSingFollowFanWithRelationship;

public interface KSingObserver extends Observer {
    void onKSingUserInfoChanged(String kSingNickName);

    void onProductCountChanged(int productCount);

    void onRelationshipChanged(long uinFrom, long uinTo, boolean isFollow, KSingFollowFanWithRelationship followFanWithRelationship);
}
