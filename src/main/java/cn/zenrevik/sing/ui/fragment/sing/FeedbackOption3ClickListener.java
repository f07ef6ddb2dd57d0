/*
 * Handles a tap on the third feedback option: it closes the given dialog if there is one, then
 * asks the fragment for its OK dialog with code 3 and the feedback-response text.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwDialog;

class FeedbackOption3ClickListener implements View.OnClickListener {
    final KSingSingFragment fragment;
    final KwDialog dialog;

    FeedbackOption3ClickListener(KSingSingFragment fragment, KwDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        this.fragment.showOkDialog(3, R.string.ksing_feedback_response);
    }
}
