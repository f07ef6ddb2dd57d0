/*
 * Click handler that closes the KwDialog it was built with. The click does nothing else, so it
 * fits a dialog button whose only job is to close the dialog.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

class DialogDismissListener implements View.OnClickListener {

    final KSingUserProductionFragment fragment;

    final KwDialog dialog;

    DialogDismissListener(KSingUserProductionFragment fragment, KwDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
