/*
 * Title-bar right-button handler that asks before clearing: it shows a dialog naming the list's
 * title, with the delete button wired to ClearConfirmListener and cancel wired to
 * ClearCancelListener.
 */
package cn.zenrevik.sing.ui.fragment.message;

import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;

class MessageDetailClearListener implements KwTitleBar.OnRightClickListener {
    final MessageDetailListFragment fragment;
    MessageDetailClearListener(MessageDetailListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRightClick() {
        // No dialog appears when the adapter is missing or holds no items, since there is nothing
        // to clear.
        if (fragment.adapter == null || fragment.adapter.getCount() <= 0) {
            return;
        }
        KwDialog dialog = new KwDialog(fragment.getActivity());
        dialog.setTitle("");
        dialog.setSubTitle("确认要清空全部" + fragment.title + "吗？");
        dialog.setOkBtn("删除", new ClearConfirmListener(this));

        dialog.setCancelBtn("取消", new ClearCancelListener(this));
        dialog.show();
    }
}
