/*
 * Moves the room pager to a requested page: 0 for public chat, 1 for private chat and 2 for
 * audience. It does so only when that page is not already showing, and without smooth scrolling.
 * The fans-rank request does nothing, and the two UI observer callbacks reuse the public and
 * private handlers.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;
import cn.zenrevik.core.observers.RoomTabSwChaObserver;
import cn.zenrevik.observer2.RoomTabObserver;

class RoomTabSwitchListener implements RoomTabObserver, RoomTabSwChaObserver {
    final RoomFragment roomFragment;

    RoomTabSwitchListener(RoomFragment fragment) {
        this.roomFragment = fragment;
    }

    @Override
    public void IRoomTabSwitchObserver_TabPubChat() {
        if (this.roomFragment.pagerView.getCurrentItem() != 0) {
            this.roomFragment.pagerView.setCurrentItem(0, false);
            // The public bubble is hidden only on an actual switch to page 0, not when that page
            // is already showing.
            this.roomFragment.pubchatBubble.setVisibility(View.GONE);
        }
    }

    @Override
    public void IRoomTabSwitchObserver_TabPriChat() {
        if (this.roomFragment.pagerView.getCurrentItem() != 1) {
            this.roomFragment.pagerView.setCurrentItem(1, false);
        }
    }

    public void IRoomTabSwitchObserver_TabAudience() {
        if (this.roomFragment.pagerView.getCurrentItem() != 2) {
            this.roomFragment.pagerView.setCurrentItem(2, false);
        }
    }

    public void IRoomTabSwitchObserver_TabFansRank() {
    }

    @Override
    public void IObserverUI_PubChat() {
        IRoomTabSwitchObserver_TabPubChat();
    }

    @Override
    public void IObserverUI_PriChat() {
        IRoomTabSwitchObserver_TabPriChat();
    }
}
