/*
 * Keeps the shown follow list in step with follow events made by its owner. A new follow adds the
 * target to the adapter. An unfollow removes it and shows the empty view once no rows are left.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.core.listener.music.KSingRelationshipObserverAdapter;
import cn.zenrevik.sing.bean.KSingFollowFanWithRelationship;

class FollowRelationshipListener extends KSingRelationshipObserverAdapter {

    final KSingFollowFragment fragment;

    FollowRelationshipListener(KSingFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRelationshipChanged(long subscriber, long subscription,
                                      boolean subscribe, KSingFollowFanWithRelationship data) {
        super.onRelationshipChanged(subscriber, subscription, subscribe, data);
        if (!fragment.isFragmentAlive() || fragment.adapter == null) {
            return;
        }
        // Matching on subscriber means this user did the following, so data.getTarget() is the row
        // that changed.
        if (fragment.itemId == subscriber) {
            if (subscribe) {
                fragment.adapter.addFan(data.getTarget());
            } else {
                fragment.adapter.removeFan(data.getTarget());
                // Only a removal can empty the list, so the check sits here. For example, removing
                // the single remaining entry gives a count of 0.
                if (fragment.adapter.getCount() == 0) {
                    fragment.showEmptyView();
                }
            }
        }
        if (fragment.itemId == subscription) {

        }
    }
}
