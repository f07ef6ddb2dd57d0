/*
 * Confirm-button handler for the clear-all dialog: it asks the message center to clear every
 * message of the fragment's message type for the current user.
 */
package cn.zenrevik.sing.ui.fragment.message;

import android.view.View;

import cn.zenrevik.app.core.UserManager;

class ClearConfirmListener implements View.OnClickListener {

    final MessageDetailClearListener parent;
    ClearConfirmListener(MessageDetailClearListener parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(View v) {
        int uid = UserManager.getUserInfoMgr().getCurrentUserId();
        // Skips the clear request when the current user id is zero or negative.
        if (uid > 0) {
            UserManager.getMsgCenterMgr().clearMsg(uid, parent.fragment.msgType);
        }
    }
}
