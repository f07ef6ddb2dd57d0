/*
 * Retry button handler for the error view of a GameTypeFragment.
 */
package cn.zenrevik.ui.gamehall;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final GameTypeFragment fragment;

    ReloadClickListener(GameTypeFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        // Both flags are reset first so startLoadGameList sends a new request rather than
        // replaying the stored error.
        fragment.isLoadFailed = false;
        fragment.mErrorCode = 1;
        fragment.startLoadGameList();
    }
}
