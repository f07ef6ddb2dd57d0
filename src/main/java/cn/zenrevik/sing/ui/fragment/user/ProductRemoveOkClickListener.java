/*
 * Confirms an uncollect. It asks the fragment to delete the collection, passing the production's
 * wid and the row index captured by the confirm listener, and then closes the dialog. The delete
 * request is started before the dialog is dismissed.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.ui.common.KwDialog;

class ProductRemoveOkClickListener implements View.OnClickListener {
    final ProductCollectionRemoveConfirmListener outer;
    final KSingProduction production;
    final KwDialog dialog;

    ProductRemoveOkClickListener(ProductCollectionRemoveConfirmListener outer, KSingProduction production, KwDialog dialog) {
        this.outer = outer;
        this.production = production;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        outer.fragment.deleteCollection(production.getWid(), outer.index);
        dialog.dismiss();
    }
}
