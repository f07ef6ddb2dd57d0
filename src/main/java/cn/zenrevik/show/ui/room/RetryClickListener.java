/*
 * Handles the network error dialog's OK button by clearing the fragment's videoDialog reference;
 * it starts no reload itself.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final NetworkStateListener networkListener;

    RetryClickListener(NetworkStateListener listener) {
        this.networkListener = listener;
    }

    @Override
    public void onClick(View v) {
        this.networkListener.roomFragment.videoDialog = null;
    }
}
