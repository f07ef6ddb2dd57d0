/*
 * When the connect entry is clicked, reaches the fragment through the owning more-menu listener
 * and asks it to show its report dialog.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class ConnectListener implements BaseQukuFragment.OnClickConnectListener {
    final UserMoreClickListener owner;

    ConnectListener(UserMoreClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClickConnect() {
        owner.fragment.showReportDialog();
    }
}
