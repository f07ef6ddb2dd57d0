/*
 * Maps a tapped report option, identified by the Integer tag on its view, to the fragment's report
 * flow.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

class ReportTagClickListener implements View.OnClickListener {
    final KSingUserFragment fragment;

    ReportTagClickListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Integer tag = (Integer) v.getTag();
        // Tags 17 to 19 dismiss the dialog and send code tag - 16 with no reason, so 18 sends 2.
        // Tag 20 opens the reason dialog instead, and any other tag does nothing.
        switch (tag) {
            case 17:
            case 18:
            case 19:
                fragment.reportDialog.dismiss();
                fragment.sendFollowRequest(tag - 16, "");
                break;
            case 20:
                fragment.reportDialog.dismiss();
                fragment.showFillReasonDialog();
                break;
            default:
                break;
        }
    }
}
