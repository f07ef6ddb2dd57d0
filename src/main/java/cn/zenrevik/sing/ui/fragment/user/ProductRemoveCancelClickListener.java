/*
 * When the cancel button is tapped, closes the uncollect confirmation dialog and does nothing
 * else.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

class ProductRemoveCancelClickListener implements View.OnClickListener {
    final ProductCollectionRemoveConfirmListener outer;
    final KwDialog dialog;

    ProductRemoveCancelClickListener(ProductCollectionRemoveConfirmListener outer, KwDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
