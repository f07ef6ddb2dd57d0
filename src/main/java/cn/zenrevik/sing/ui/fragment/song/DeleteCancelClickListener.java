/*
 * Cancel button of the delete confirmation dialog: it only dismisses the dialog, so the database
 * row, the stored files and the list all stay unchanged.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

class DeleteCancelClickListener implements View.OnClickListener {
    final KSingLocalAccompanyFragment fragment;
    final KwDialog dialog;

    DeleteCancelClickListener(KSingLocalAccompanyFragment fragment,
            KwDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
