package cn.zenrevik.sing.ui.fragment.message;

import android.view.View;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;

/**
 * The confirmation appears only when the list has rows. The rows are emptied only after
 * onClearMsgSuccessed arrives.
 */
class MessageDetailClearListener implements KwTitleBar.OnRightClickListener {
	final MessageDetailListFragment fragment;

	MessageDetailClearListener(MessageDetailListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRightClick() {
		if (fragment.adapter != null && fragment.adapter.getCount() > 0) {
			KwDialog dialog = new KwDialog(fragment.getActivity());
			dialog.setTitle("");
			dialog.setSubTitle("确认要清空全部" + fragment.getSubtitle() + "吗？");
			dialog.setOkBtn("删除", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int userID = ModMgr.getUserInfoMgr().getCurrentUserId();
					// A clear request is sent only for a logged-in user id above 0.
					if (userID > 0)
						ModMgr.getMsgCenterMgr().clearMsgForType(userID, fragment.msgType);
				}
			});
			dialog.setCancelBtn("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			dialog.show();
		}
	}
}
