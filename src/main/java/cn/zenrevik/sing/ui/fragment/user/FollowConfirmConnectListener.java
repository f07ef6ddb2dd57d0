/*
 * Callback for the network check started from the Report button; it opens the report-reason dialog
 * on the owner's fragment.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class FollowConfirmConnectListener implements BaseQukuFragment.OnClickConnectListener {
    final FollowConfirmClickListener owner;

    FollowConfirmConnectListener(FollowConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClickConnect() {
        owner.fragment.showReportDialog();
    }
}
