/*
 * Confirm handler of the production delete dialog. It closes the dialog, then asks the fragment to
 * delete the production by its wid and list position.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.ui.common.KwDialog;

class ProductionDeleteConfirmListener implements View.OnClickListener {

    final KSingUserProductionFragment fragment;

    final KwDialog dialog;

    final KSingProduction production;

    final int position;

    ProductionDeleteConfirmListener(KSingUserProductionFragment fragment, KwDialog dialog,
                                    KSingProduction production, int position) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.production = production;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The dialog is closed first, so it does not stay open while the delete runs.
        dialog.dismiss();
        fragment.deleteProduction(production.getWid(), position);
    }

}
