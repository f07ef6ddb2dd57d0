/*
 * Keeps the detail list in step with message-center results. A successful delete removes the item
 * with that id from the adapter. A successful clear empties the adapter and greys the title bar's
 * right side. Either kind of failure shows the error text in a toast, and each handler then passes
 * the event on to the base adapter.
 */
package cn.zenrevik.sing.ui.fragment.message;

import android.graphics.Color;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.core.listener.music.KSingMsgObserverAdapter;
import cn.zenrevik.sing.bean.msg.KSingMsgError;

class MessageDetailMsgObserver extends KSingMsgObserverAdapter {
	final MessageDetailListFragment fragment;

	MessageDetailMsgObserver(MessageDetailListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDeleteMsgSuccessed(int type, final int msgID) {
		if (fragment.adapter != null) {
			fragment.adapter.deleteMsgItemById(msgID);
			fragment.adapter.notifyDataSetChanged();
		}
		super.onDeleteMsgSuccessed(type, msgID);
	}

	@Override
	public void onDeleteMsgError(final KSingMsgError msgError) {
		ToastUtils2.show("删除消息出错：\n" + msgError.errMsg);
		super.onDeleteMsgError(msgError);
	}

	@Override
	public void onClearMsgSuccessed(final int msgtype_clear) {
		if (fragment.adapter != null) {
			fragment.adapter.clearAllMsgs();
			fragment.adapter.notifyDataSetChanged();
		}
		if (fragment.titleBar != null) {
			// After the list is emptied, the title bar's right color is set to mid grey, RGB
			// 102,102,102.
			fragment.titleBar.setRightColor(Color.rgb(102, 102, 102));
		}

		super.onClearMsgSuccessed(msgtype_clear);
	}

	@Override
	public void onClearMsgError(KSingMsgError msgError) {
		ToastUtils2.show("清空消息出错：\n" + msgError.errMsg);
		super.onClearMsgError(msgError);
	}
}
