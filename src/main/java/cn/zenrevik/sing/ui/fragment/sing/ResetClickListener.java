/*
 * Handles a click according to the action code given at construction. Only code 5 does anything:
 * it releases the fragment's resources and then exits the app. Every other code is ignored.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final KSingSingFragment fragment;
    final int action;

    ResetClickListener(KSingSingFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 5:
                this.fragment.releaseResource();
                this.fragment.exitApp();
                return;
            default:
                return;
        }
    }
}
