package cn.zenrevik.sing.ui.fragment.message;

import cn.zenrevik.base.utils.UrlManagerUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.sing.ui.extra.paging.PagePaging;

/**
 * The pager supplies from and count. The URL uses the fragment's current msgType and user id, as
 * in loadContent.
 */
class MessageDetailUrlProvider extends PagePaging {
	final MessageDetailListFragment fragment;
	MessageDetailUrlProvider(MessageDetailListFragment fragment, int page, int pageSize, int totalItemCount,
			int initItemCount) {
		super(page, pageSize, totalItemCount, initItemCount);
		this.fragment = fragment;
	}

	@Override
	public String giveMeRequestUrl(int from, int count) {
		return UrlManagerUtils.getMsgDetailListUrl(fragment.msgType, ModMgr.getUserInfoMgr().getCurrentUserId(), from,
				count);
	}

}
