/*
 * Routes taps on a message detail row to the fragment and picks the action by message type. A long
 * press asks to delete the item. Row taps, user taps and work-name taps each map types 1 to 6 onto
 * different fragment methods. Null items and types not listed are ignored.
 */
package cn.zenrevik.sing.ui.fragment.message;

import android.view.View;

import cn.zenrevik.sing.bean.msg.KSingMsgDetailItem;
import cn.zenrevik.sing.ui.adapter.KSingMsgDetailListAdapter;
import cn.zenrevik.sing.ui.widget.MsgWorkNameSpan;

class MessageDetailItemListener implements KSingMsgDetailListAdapter.OnMsgDetailListItemClickListener {
	private final MessageDetailListFragment fragment;

	MessageDetailItemListener(MessageDetailListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemLongClick(int msgType, View view, KSingMsgDetailItem item) {
		if (item != null) {
			fragment.deleteClickMsgItem(item);
		}
	}

	@Override
	public void onItemClick(int msgType, View view, KSingMsgDetailItem item) {
		if (item == null)
			return;
		// Type 2 toggles the reply state instead of navigating, and types 4 and 5 both open the
		// user center.
		switch (msgType) {
		case 1:
			fragment.goSystemMsgWeb(item);
			break;
		case 2:
			fragment.changeCommentReplyState(item);
			break;
		case 3:
			fragment.goCommentList(item);
			break;
		case 4:
		case 5:
			fragment.jumpToUserCenterUI(msgType, item);
			break;
		case 6:
			fragment.goWorksFragment(item);
			break;
		default:
		}

	}

	@Override
	public void onUserClick(int msgType, View view, KSingMsgDetailItem item) {
		if (item == null)
			return;
		// Type 1 is not listed, so a user tap on a type 1 row does nothing.
		switch (msgType) {
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			fragment.jumpToUserCenterUI(msgType, item);
			break;
		default:
		}
	}

	@Override
	public void onWorksNameClick(int msgType, MsgWorkNameSpan span, final KSingMsgDetailItem item) {
		if (item == null)
			return;
		// Only types 2, 4 and 6 respond; for example, a type 3 tap on the work-name span does
		// nothing.
		switch (msgType) {
		case 2:
		case 4:
		case 6:
			fragment.goWorksFragment(item);
			break;
		default:
		}
	}
}
