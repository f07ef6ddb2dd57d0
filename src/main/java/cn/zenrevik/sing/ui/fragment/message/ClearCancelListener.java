/*
 * Cancel-button handler for the clear-all dialog built by MessageDetailClearListener; it keeps its
 * parent, and a click takes no action.
 */
package cn.zenrevik.sing.ui.fragment.message;

import android.view.View;

class ClearCancelListener implements View.OnClickListener {

    final MessageDetailClearListener parent;
    ClearCancelListener(MessageDetailClearListener parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(View v) {
    }
}
