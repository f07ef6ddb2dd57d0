/*
 * Click listener tied to one detail item: each click passes that item to the fragment's
 * deleteDetailItem.
 */
package cn.zenrevik.sing.ui.fragment.message;

import android.view.View;

import cn.zenrevik.sing.bean.msg.KSingMsgDetailItem;

class MessageDetailItemClickListener implements View.OnClickListener {
	final MessageDetailListFragment fragment;
	final KSingMsgDetailItem item;
	MessageDetailItemClickListener(MessageDetailListFragment fragment,KSingMsgDetailItem item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		fragment.deleteDetailItem(item);
	}
}
