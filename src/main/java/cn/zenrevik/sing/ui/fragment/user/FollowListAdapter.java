/*
 * Count-based paging for the follow list. CountPaging holds the page state, and this subclass only
 * builds each page's URL for the user whose id is the fragment's itemId.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.sing.ui.loader.CountPaging;
import cn.zenrevik.sing.ui.sort.KSingUrls;

class FollowListAdapter extends CountPaging {

    FollowListAdapter(KSingFollowFragment fragment, int currPage, int preCount, int total, int itemCount) {
        super(currPage, preCount, total, itemCount);
        this.fragment = fragment;
    }

    final KSingFollowFragment fragment;

    @Override
    public String buildUrl(int currPage, int preCount) {
        // preCount is passed before currPage, the reverse of this method's parameter order.
        return KSingUrls.buildFollowListUrl(fragment.itemId, preCount, currPage);
    }
}
