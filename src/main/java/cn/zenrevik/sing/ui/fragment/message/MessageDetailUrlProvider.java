/*
 * Count-based paging source for the detail list; each page URL is built from the fragment's
 * message type, the current user id, and the page number and size passed in.
 */
package cn.zenrevik.sing.ui.fragment.message;

import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.sing.ui.loader.CountPaging;

class MessageDetailUrlProvider extends CountPaging {
    final MessageDetailListFragment fragment;

    MessageDetailUrlProvider(MessageDetailListFragment fragment, int initialPage,
                    int initialPageLen, int countPerPage, int defCount) {
            super(initialPage, initialPageLen, countPerPage, defCount);
            this.fragment = fragment;
    }

    @Override
    public String buildUrl(int pn, int rn) {
        // The user id is read on every call, so each page uses whichever user is current at that
        // time.
        return UrlManagerUtils2.getMessageListUrl(fragment.msgType, UserManager.getUserInfoMgr().getCurrentUserId(), pn, rn);
    }
}
