package cn.zenrevik.sing.ui.fragment.message;

import cn.zenrevik.base.uilib.KwToast;
import cn.zenrevik.sing.bean.msg.KSingMsgBase;
import cn.zenrevik.sing.bean.msg.KSingMsgDetailList;
import cn.zenrevik.sing.bean.msg.KSingMsgError;
import cn.zenrevik.sing.mod.message.MsgCenterJsonParser;
import cn.zenrevik.sing.ui.extra.paging.OnLoadMoreListener;
import cn.zenrevik.sing.ui.extra.paging.Paging;

class MessageDetailLoader implements OnLoadMoreListener<KSingMsgDetailList> {
	final MessageDetailListFragment fragment;
	MessageDetailLoader(MessageDetailListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public KSingMsgDetailList onBackgroundParser(String json) throws Exception {
		KSingMsgBase msgbase = MsgCenterJsonParser.parserMsgDetailListJson(json);
		if (msgbase != null) {
			if (msgbase instanceof KSingMsgDetailList) {
				return (KSingMsgDetailList) msgbase;
			} else if (msgbase instanceof KSingMsgError) {
				KwToast.show("" + ((KSingMsgError) msgbase).errMsg);
			}
		}

		return null;

	};

	@Override
	public void onRequestSuccess(KSingMsgDetailList msg, Paging paging) {
		// A null list reports 0 new items to the pager.
		if (msg.msgLists == null){
			paging.setLoadMore(0);
			return;
		}
		fragment.adapter.addItems(msg.msgLists);
		fragment.adapter.notifyDataSetChanged();
		// The number of items received is passed to the pager to update its paging state.
		paging.setLoadMore(msg.msgLists.size());
	}

}
