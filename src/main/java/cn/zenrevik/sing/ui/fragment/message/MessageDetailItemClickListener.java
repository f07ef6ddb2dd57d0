package cn.zenrevik.sing.ui.fragment.message;

import android.view.View;

import cn.zenrevik.sing.bean.msg.KSingMsgDetailItem;

/**
 * Binds one detail item to a click that marks that item as read through the fragment.
 */
class MessageDetailItemClickListener implements View.OnClickListener {
    final MessageDetailListFragment fragment;
    final KSingMsgDetailItem item;
    MessageDetailItemClickListener(MessageDetailListFragment fragment, KSingMsgDetailItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        fragment.markMsgAsRead(item);
    }
}
