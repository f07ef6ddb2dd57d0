/*
 * Asks for confirmation before uncollecting a production. It reads the item at the index captured
 * at construction and builds a dialog with no title bar that names the item's title. The confirm
 * button is wired to start the delete, and the cancel button only closes the dialog.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class ProductCollectionRemoveConfirmListener implements BaseQukuFragment.OnClickConnectListener {
    final KSingProductCollectionFragment fragment;
    final int index;

    ProductCollectionRemoveConfirmListener(KSingProductCollectionFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClickConnect() {
        KSingProduction item = (KSingProduction) fragment.adapter.getItem(this.index);
        KwDialog dialog = new KwDialog(fragment.getActivity(), 0);
        dialog.setNoTitleBar();
        dialog.setMessage(String.format("确定要取消收藏《%s》吗？", item.getTitle()));
        // The ok listener holds this listener so it can later read the fragment and the index when
        // it starts the delete.
        ProductRemoveOkClickListener okClickListener = new ProductRemoveOkClickListener(this, item, dialog);
        dialog.setOkBtn("确定", okClickListener);
        ProductRemoveCancelClickListener cancelClickListener = new ProductRemoveCancelClickListener(this, dialog);
        dialog.setCancelBtn("取消", cancelClickListener);
        dialog.show();
    }
}
