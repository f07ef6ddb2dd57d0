/*
 * Keeps the shown fans list in step with follow events. When someone follows or unfollows the user
 * whose fans are listed, that acting user is added to or removed from the adapter.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.core.listener.music.KSingRelationshipObserverAdapter;
import cn.zenrevik.sing.bean.KSingFollowFanWithRelationship;

class FansRelationshipListener extends KSingRelationshipObserverAdapter {

    final KSingFansFragment fragment;

    FansRelationshipListener(KSingFansFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRelationshipChanged(long subscriber, long subscription,
                                      boolean subscribe, KSingFollowFanWithRelationship data) {
        super.onRelationshipChanged(subscriber, subscription, subscribe, data);
        // Events that arrive after the fragment is gone, or before its adapter exists, are
        // dropped.
        if (!fragment.isFragmentAlive() || fragment.adapter == null) {
            return;
        }
        if (fragment.itemId == subscriber) {
        }
        // Matching on subscription means this user was the one followed, so data.getMe() is the
        // fan that changed.
        if (fragment.itemId == subscription) {
            if (subscribe) {
                fragment.adapter.addFan(data.getMe());
            } else {
                fragment.adapter.removeFan(data.getMe());
            }
        }
    }
}
