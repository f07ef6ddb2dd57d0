/*
 * Page loader for the detail list. load parses a page's JSON into a KSingMsgDetailList; when the
 * parser reports an error, it shows the server's error text as a toast and returns null. onLoaded
 * appends the parsed messages to the fragment's adapter, refreshes it, and advances the paging by
 * the number of messages received.
 */
package cn.zenrevik.sing.ui.fragment.message;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.sing.bean.msg.KSingMsgBase;
import cn.zenrevik.sing.bean.msg.KSingMsgDetailList;
import cn.zenrevik.sing.bean.msg.KSingMsgError;
import cn.zenrevik.sing.msgcenter.MsgCenterJsonParser2;
import cn.zenrevik.sing.ui.loader.PageLoader;
import cn.zenrevik.sing.ui.loader.Paging2;

class MessageDetailLoader implements PageLoader {
    final MessageDetailListFragment fragment;
    MessageDetailLoader(MessageDetailListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object load(String jsonStr) {
        return parseDetailList(jsonStr);
    }

    public void bindMessages(KSingMsgDetailList payload, Paging2 paging) {
        // A page without a message list still calls advance, passing 0.
        if (payload.msgLists == null) {
            paging.advance(0);
        } else {
            // Requires fragment.adapter to be set before any page arrives, because it is used here
            // without a check.
            fragment.adapter.addItems(payload.msgLists);
            fragment.adapter.notifyDataSetChanged();
            paging.advance(payload.msgLists.size());
        }
    }

    @Override
    public void onLoaded(Object payload, Paging2 paging) {
        bindMessages((KSingMsgDetailList) payload, paging);
    }

    public KSingMsgDetailList parseDetailList(String jsonStr) {
        // A null result, or a type other than the two handled, falls through to return null with
        // no toast.
        KSingMsgBase result = MsgCenterJsonParser2.parseMsgDetailList(jsonStr);
        if (result != null) {
            if (result instanceof KSingMsgDetailList) {
                return (KSingMsgDetailList) result;
            } else if (result instanceof KSingMsgError) {
                KSingMsgError err = (KSingMsgError) result;
                ToastUtils2.showToast("" + err.errMsg);
            }
        }
        return null;
    }
}
