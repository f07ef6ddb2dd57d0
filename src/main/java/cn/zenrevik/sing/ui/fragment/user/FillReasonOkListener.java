/*
 * Sends the text entered in FillReasonDialog as report type 4, the free-text reason that follows
 * the fixed types 1 to 3.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.sing.ui.widget.FillReasonDialog;

class FillReasonOkListener implements FillReasonDialog.OnOkClickListener {
    final KSingUserFragment fragment;

    FillReasonOkListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOkClick(String reason) {
        fragment.sendFollowRequest(4, reason);
    }
}
