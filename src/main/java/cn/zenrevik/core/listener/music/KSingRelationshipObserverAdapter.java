/*
 * Implements KSingObserver with empty user-info, product-count and relationship callbacks, so
 * subclasses override only the changes they follow.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.observer2.KSingObserver;
import cn.zenrevik.sing.bean.KSingFollowFanWithRelationship;

public class KSingRelationshipObserverAdapter implements KSingObserver {

    @Override
    public void onKSingUserInfoChanged(String s) {

    }

    @Override
    public void onProductCountChanged(int i) {

    }

    /**
     * All four relationship arguments are ignored here.
     */
    @Override
    public void onRelationshipChanged(long uinFrom, long uinTo, boolean isFollow, KSingFollowFanWithRelationship followFanWithRelationship) {

    }
}
