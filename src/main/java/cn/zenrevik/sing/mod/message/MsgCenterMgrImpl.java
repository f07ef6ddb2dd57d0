/*
 * Each public method builds its request URL and an anonymous ReplyHandler, then passes both to
 * request. request runs the GET and the parse on a TaskExecutor task, off the caller's thread. It
 * then queues a Message2 with ObserverManager, whose call hands the parsed result to the handler's
 * notify for the message-centre observers. The handlers keep no state of their own; they only
 * capture their method's arguments, and init and release do nothing.
 */
package cn.zenrevik.sing.mod.message;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.KSingMsgObserver;
import cn.zenrevik.sing.bean.msg.KSingMsgBase;
import cn.zenrevik.sing.bean.msg.KSingMsgError;
import cn.zenrevik.sing.bean.msg.KSingNewMsgNum;
import cn.zenrevik.sing.msgcenter.MsgCenterJsonParser2;

/**
 * Runs the message-centre requests off the main thread and tells the KSingMsgObserver observers
 * how they ended. A reply that is missing or cannot be parsed counts as an error with no code.
 */
public class MsgCenterMgrImpl implements IMsgCenterMgr {

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public void checkLastNewMsgNum(final int uid) {
        request(UrlManagerUtils2.getPullMessageUrl(uid), new ReplyHandler() {
            @Override
            public KSingMsgBase parse(byte[] data) {
                return MsgCenterJsonParser2.parseNewMsgNum(data);
            }

            @Override
            public void notify(KSingMsgObserver ob, KSingMsgBase result) {
                // Only a KSingNewMsgNum counts as success; a KSingMsgError from the parser, null
                // or any other type goes to the error callback.
                if (result instanceof KSingNewMsgNum) {
                    ob.onNewMsgNumSuccessed((KSingNewMsgNum) result);
                } else {
                    ob.onNewMsgNumError(asError(result));
                }
            }
        });
    }

    @Override
    public void clearMsg(int uid, final int msgType) {
        request(UrlManagerUtils2.getClearMessageUrl(uid, msgType), new ReplyHandler() {
            @Override
            public KSingMsgBase parse(byte[] data) {
                return MsgCenterJsonParser2.parseDeleteResult(data);
            }

            @Override
            public void notify(KSingMsgObserver ob, KSingMsgBase result) {
                // Delete replies have no success type of their own, so any non-null result that is
                // not a KSingMsgError counts as success, and the captured msgType is reported
                // back.
                if (result != null && !(result instanceof KSingMsgError)) {
                    ob.onClearMsgSuccessed(msgType);
                } else {
                    ob.onClearMsgError(asError(result));
                }
            }
        });
    }

    @Override
    public void markMsgRead(int uid, final int msgType, final int msgId) {
        request(UrlManagerUtils2.getDeleteMessageUrl(uid, msgType, msgId), new ReplyHandler() {
            @Override
            public KSingMsgBase parse(byte[] data) {
                return MsgCenterJsonParser2.parseDeleteResult(data);
            }

            @Override
            public void notify(KSingMsgObserver ob, KSingMsgBase result) {
                if (result != null && !(result instanceof KSingMsgError)) {
                    ob.onDeleteMsgSuccessed(msgType, msgId);
                } else {
                    ob.onDeleteMsgError(asError(result));
                }
            }
        });
    }

    /**
     * Passes the parser's own error object through unchanged; for null or any other type a fresh
     * KSingMsgError is created instead, so the error callbacks never receive null.
     */
    private static KSingMsgError asError(KSingMsgBase result) {
        return result instanceof KSingMsgError ? (KSingMsgError) result : new KSingMsgError();
    }

    private interface ReplyHandler {
        KSingMsgBase parse(byte[] data);

        void notify(KSingMsgObserver ob, KSingMsgBase result);
    }

    private static void request(final String url, final ReplyHandler handler) {
        TaskExecutor.execute(ThreadType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                HttpResponse2 response = new HttpClient2().get(url);
                // parse runs only for an OK response that has a body; in every other case result
                // stays null, and each notify then reports an error.
                final KSingMsgBase result = (response != null && response.isOk() && response.data != null)
                        ? handler.parse(response.data) : null;
                ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_MSGCENTER, new Message2() {
                    @Override
                    public void call() {
                        // The cast needs every observer registered under OBSERVER_MSGCENTER to
                        // implement KSingMsgObserver.
                        handler.notify((KSingMsgObserver) ob, result);
                    }
                });
            }
        });
    }
}
