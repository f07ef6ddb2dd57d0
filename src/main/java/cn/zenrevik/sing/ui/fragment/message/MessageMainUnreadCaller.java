/*
 * Asynchronous observer call that passes a category's new-message count to onReadNewMsgNumChanged;
 * the inherited ob is cast, so it must be a KSingMsgObserver.
 */
package cn.zenrevik.sing.ui.fragment.message;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.KSingMsgObserver;
import cn.zenrevik.sing.bean.msg.KSingMsgTypeInfo;

class MessageMainUnreadCaller extends Message2 {
    final MessageMainItemClickListener parent;
    final KSingMsgTypeInfo item;
    MessageMainUnreadCaller(MessageMainItemClickListener parent, KSingMsgTypeInfo item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void call() {
        ((KSingMsgObserver) ob).onReadNewMsgNumChanged(item.newNum);
    }
}
