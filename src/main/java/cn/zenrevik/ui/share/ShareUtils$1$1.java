package cn.zenrevik.ui.share;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

/**
 * Cancel button of the chooser built by ShareUtils$1: closes it.
 */
class ShareUtils$1$1 implements View.OnClickListener {
    final ShareUtils$1 this$1;
    final KwDialog val$dialog;

    ShareUtils$1$1(ShareUtils$1 outer, KwDialog dialog) {
        this.this$1 = outer;
        this.val$dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.val$dialog.dismiss();
    }
}
