/*
 * Confirm-button handler for KSingSingFragment's choice dialogs, acting on the type code it was
 * built with: 0 gives up, 1 sings again, 2 finishes, 4 cancels the download and 5 resumes after a
 * pause.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import android.view.View;

class SingOperationClickListener implements View.OnClickListener {

    private final KSingSingFragment fragment;
    private final int type;

    SingOperationClickListener(KSingSingFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: // 放弃演唱
                // Removing a queued START_RECORD stops a countdown that ended behind the dialog
                // from starting a recorder after exit.
                fragment.messageHandler.removeMessages(KSingSingFragment.EventHandler.START_RECORD);
                fragment.saveAndRelease(false);
                fragment.releaseResource();
                fragment.exitApp();
                break;
            case 2: // 完成演唱
                fragment.saveAndRelease(true);
                break;
            case 1: // 再唱一次
                // The old recorder is released first; the countdown's START_RECORD later builds a
                // new one through startRecord.
                fragment.releaseResource();
                if (fragment.scoreTracker != null) {
                    fragment.scoreTracker.reset();
                }
                if (fragment.accompOrigSwitchView != null) {
                    // Resets the label and icon to the accompaniment state that the switch handler
                    // expects for a new recorder.
                    fragment.accompOrigSwitchView.setText("原唱");
                }
                fragment.refreshAccompanyButton();
                fragment.singContentLayout.setVisibility(View.INVISIBLE);
                fragment.showPreparedAnim();
                break;
            case 5: // 继续演唱
                if (fragment.recorder != null) {
                    fragment.recorder.start();
                }
                break;
            case 4: // 取消下载
                fragment.exitApp();
                break;
            default:
                break;
        }
    }
}
