/*
 * Opens the detail list for a tapped message-center category. The item is marked as clicked and
 * the list is redrawn. The detail page then opens with the category's type and name, and
 * message-center observers are notified asynchronously with the item's new-message count.
 */
package cn.zenrevik.sing.ui.fragment.message;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.sing.bean.msg.KSingMsgTypeInfo;
import cn.zenrevik.ui.utils.JumperUtils;

class MessageMainItemClickListener implements AdapterView.OnItemClickListener {

    final MessageMainListFragment fragment;
    MessageMainItemClickListener(MessageMainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KSingMsgTypeInfo item = (KSingMsgTypeInfo) fragment.adapter.getItem(position);
        // A position with no item leaves the list and the observers untouched.
        if (item != null) {
            item.isUserClicked = true;
            fragment.adapter.notifyDataSetChanged();
            int type = item.type;
            String typeName = item.typeName;
            JumperUtils.jumpToMessageDetailList(type, typeName, fragment.getPageSourceCode());
            ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_MSGCENTER, new MessageMainUnreadCaller(this, item));
        }
    }
}
