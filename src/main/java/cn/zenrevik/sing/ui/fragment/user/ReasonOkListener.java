/*
 * Passes the reason typed in the fill-reason dialog to sendFollowRequest with code 4, the same
 * call the preset report tags make with codes 1 to 3.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.sing.ui.widget.FillReasonDialog;

class ReasonOkListener implements FillReasonDialog.OnOkClickListener {
    final KSingUserFragment fragment;

    ReasonOkListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOkClick(String reason) {
        fragment.sendFollowRequest(4, reason);
    }
}
