/*
 * Click handler that closes the KwDialog given at construction and does nothing else.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

class HotProductionDialogDismissListener implements View.OnClickListener {
    final KwDialog dialog;
    final KSingHotProductionFragment fragment;

    HotProductionDialogDismissListener(KSingHotProductionFragment fragment, KwDialog dialog) {
        super();
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
