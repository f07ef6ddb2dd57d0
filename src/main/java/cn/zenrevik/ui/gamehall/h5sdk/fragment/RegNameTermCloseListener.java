/*
 * Dismisses the dialog it was built with when the view it listens to is clicked.
 */
package cn.zenrevik.ui.gamehall.h5sdk.fragment;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the terms dialog of the name registration screen.
 */
class RegNameTermCloseListener implements View.OnClickListener {
    final RegNameFragment fragment;
    /**
     * The dialog this listener closes; fixed at construction.
     */
    private final Dialog dialog;

    RegNameTermCloseListener(RegNameFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
