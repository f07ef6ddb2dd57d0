package cn.zenrevik.sing.ui.fragment.message;

import android.view.View;

import cn.zenrevik.sing.bean.msg.KSingMsgDetailItem;
import cn.zenrevik.sing.ui.adapter.MsgDetailActionListener;
import cn.zenrevik.sing.ui.widget.MsgWorkNameSpan;

/**
 * Routes detail-list actions to the fragment by message type. Every handler returns at once when
 * the item is null, and unknown types do nothing.
 */
class MessageDetailItemListener implements MsgDetailActionListener {
    final MessageDetailListFragment fragment;
    MessageDetailItemListener(MessageDetailListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int type, View view, KSingMsgDetailItem msgItem) {
        if (msgItem == null) {
            return;
        }
        // Types 4 and 5 both open the user center. Type 6 opens the works page.
        switch (type) {
        case 1:
            fragment.goSystemMsgWeb(msgItem);
            break;
        case 2:
            fragment.changeCommentReplyState(msgItem);
            break;
        case 3:
            fragment.goCommentList(msgItem);
            break;
        case 4:
        case 5:
            fragment.jumpToUserCenterUI(type, msgItem);
            break;
        case 6:
            fragment.goWorksFragment(msgItem);
            break;
        default:
            break;
        }

    }

    @Override
    public void onWorkNameClick(int type, MsgWorkNameSpan span, KSingMsgDetailItem msgItem) {
        if (msgItem == null) {
            return;
        }
        // Only types 2, 4 and 6 open the works page from a work-name tap.
        switch (type) {
        case 2:
        case 4:
        case 6:
            fragment.goWorksFragment(msgItem);
            break;

        default:
            break;
        }

    }

    @Override
    public void onItemLongClick(int type, View view, KSingMsgDetailItem msgItem) {
        if (msgItem == null) {
            return;
        }

        // A long press deletes the item whatever its type.
        fragment.deleteDetailItem(msgItem);
    }

    @Override
    public void onAvatarClick(int type, View view, KSingMsgDetailItem msgItem) {
        if (msgItem == null) {
            return;
        }
        // Type 1 has no avatar action. Types 2 to 6 all open the user center.
        switch (type) {
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            fragment.jumpToUserCenterUI(type, msgItem);
            break;
        default:
            break;
        }

    }

}
