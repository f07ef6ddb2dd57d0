/*
 * Turns a tap on one of the four report reasons into an action, using the Integer tag each button
 * received in showReportDialog.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

class ReportReasonClickListener implements View.OnClickListener {
    final KSingUserFragment fragment;

    ReportReasonClickListener(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Integer tag = (Integer) v.getTag();
        switch (tag) {
            // tags 17-19 map to report types 1-3
            case 17:
            case 18:
            case 19:
                // For example tag 18 becomes report type 2, sent with an empty reason after the
                // list closes.
                fragment.reportDialog.dismiss();
                fragment.sendFollowRequest(tag - 16, "");
                break;
            case 20:
                // Tag 20 closes the list and asks for a free-text reason instead; any other tag
                // does nothing.
                fragment.reportDialog.dismiss();
                fragment.showFillReasonDialog();
                break;
            default:
                break;
        }
    }
}
