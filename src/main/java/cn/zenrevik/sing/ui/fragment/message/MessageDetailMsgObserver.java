package cn.zenrevik.sing.ui.fragment.message;

import android.graphics.Color;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.core.listener.music.KSingMsgObserverAdapter;
import cn.zenrevik.sing.bean.msg.KSingMsgError;

/**
 * Keeps the detail list in step with clear and delete results. Each override does its own work
 * first, then calls super.
 */
class MessageDetailMsgObserver extends KSingMsgObserverAdapter {

    final MessageDetailListFragment fragment;
    MessageDetailMsgObserver(MessageDetailListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClearMsgError(KSingMsgError err) {
        // The error text starts on its own line after the prefix.
        ToastUtils2.showToast("清空消息出错：\n" + err.errMsg);
        super.onClearMsgError(err);
    }

    @Override
    public void onClearMsgSuccessed(int msgType) {
        // The adapter and titleBar may still be null, so each is checked on its own.
        if (fragment.adapter != null) {
            fragment.adapter.clearItems();
            fragment.adapter.notifyDataSetChanged();
        }
        if (fragment.titleBar != null) {
            // Grays the right title-bar text to 0x666666 once the list has been emptied.
            fragment.titleBar.setRightColor(Color.rgb(0x66, 0x66, 0x66));
        }
        super.onClearMsgSuccessed(msgType);
    }

    @Override
    public void onDeleteMsgError(KSingMsgError err) {
        ToastUtils2.showToast("删除消息出错：\n" + err.errMsg);
        super.onDeleteMsgError(err);
    }

    @Override
    public void onDeleteMsgSuccessed(int msgId, int groupPosition) {
        if (fragment.adapter != null) {
            // groupPosition is used directly as the adapter index to remove.
            fragment.adapter.removeItem(groupPosition);
            fragment.adapter.notifyDataSetChanged();
        }

        super.onDeleteMsgSuccessed(msgId, groupPosition);
    }
}
