/*
 * Reacts to network changes for the room. Losing the connection shows a non-cancelable error
 * dialog and sets isLoading. The next connected event while isLoading is set reloads the room
 * data. The dialog lives in the fragment's videoDialog field, which the retry and close listeners
 * also clear.
 */
package cn.zenrevik.show.ui.room;

import cn.zenrevik.core.listener.music.AppObserver2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwDialog;

class NetworkStateListener extends AppObserver2 {
    final RoomFragment roomFragment;

    NetworkStateListener(RoomFragment fragment) {
        this.roomFragment = fragment;
    }

    @Override
    public void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isAvailable) {
        if (!isConnected) {
            // Cancels any dialog already stored before replacing it, so only the newest one stays
            // shown.
            if (this.roomFragment.videoDialog != null) {
                this.roomFragment.videoDialog.cancel();
            }
            this.roomFragment.isLoading = true;
            this.roomFragment.videoDialog = new KwDialog(this.roomFragment.getActivity(), -1);
            this.roomFragment.videoDialog.setTitle(R.string.videoview_error_title);
            this.roomFragment.videoDialog.setMessage(R.string.room_network_error);
            this.roomFragment.videoDialog.setOkBtn(R.string.videoview_error_button, new RetryClickListener(this));
            this.roomFragment.videoDialog.setCancelable(false);
            this.roomFragment.videoDialog.setCloseBtnVisible(false);
            this.roomFragment.videoDialog.show();
        } else if (isConnected && this.roomFragment.isLoading) {
            // Clears isInitData before initData, the same order the other reload paths use.
            // isLoading is cleared afterwards so a later connected event does not reload again.
            this.roomFragment.isInitData = false;
            this.roomFragment.initData();
            this.roomFragment.isLoading = false;
        }
    }
}
