package cn.zenrevik.sing.ui.fragment.sing;

import android.view.View;

/**
 * Runs one fixed response per action code given at construction; code 3 and unknown codes do
 * nothing.
 */
class FragmentActionClickListener implements View.OnClickListener {
    final KSingSingFragment fragment;
    final int action;

    FragmentActionClickListener(KSingSingFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0:
                // A pending START_RECORD is dropped first so it is not handled after the recorder is
                // released and the app exits.
                this.fragment.messageHandler.removeMessages(KSingSingFragment.EventHandler.START_RECORD);
                this.fragment.saveAndRelease(false);
                this.fragment.releaseResource();
                this.fragment.exitApp();
                return;
            case 1:
                this.fragment.releaseResource();
                if (this.fragment.scoreTracker != null) {
                    this.fragment.scoreTracker.reset();
                }
                if (this.fragment.accompOrigSwitchView != null) {
                    this.fragment.accompOrigSwitchView.setText("原唱");
                }
                this.fragment.refreshAccompanyButton();
                // The sing content keeps its layout space but is hidden while the prepared
                // animation replays.
                this.fragment.singContentLayout.setVisibility(View.INVISIBLE);
                this.fragment.showPreparedAnim();
                return;
            case 2:
                this.fragment.saveAndRelease(true);
                return;
            case 4:
                this.fragment.exitApp();
                return;
            case 5:
                // If no recorder exists, there is nothing to stop.
                if (this.fragment.recorder != null) {
                    this.fragment.recorder.stop(null); // keeps no recording
                    return;
                }
                return;
            default:
                return;
        }
    }
}
