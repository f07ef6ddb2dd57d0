/*
 * Runs one game-account HTTP request off the caller's thread and turns its outcome into observer
 * callbacks. run fetches the URL with a GET when the network is up. An empty body or the text
 * 'null' counts as failure; anything else goes to the success path. Both paths switch on the
 * request type given at construction and post an async notification to the game H5 SDK observers.
 * Types 1, 3 and 4 are treated as login results, 2 as a name check, and 5 and 6 as verify-code
 * sends; any other type posts nothing.
 */
package cn.zenrevik.mod.gamehall.h5sdk;

import android.text.TextUtils;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.GameLoginObserver;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GameLoginResult;
import cn.zenrevik.mod.gamehall.h5sdk.parser.GameLoginResultParser;

public class GameH5sdkRunner implements Runnable {
    private static final String TAG = "GameH5sdkRunner";
    private int requestType;
    private String url;

    public GameH5sdkRunner(int requestType, String url) {
        this.requestType = requestType;
        this.url = url;
    }

    /**
     * Maps the name-check codes: '-1' means the name exists and '-2' that it contains a sensitive
     * keyword. Anything else becomes a system error message, including a network failure reason
     * passed in from sendRequestFailNotice.
     */
    final String getNameNonUniqueMeaning(String data) {
        String msg;
        if ("-1".equals(data)) {
            msg = "用户名存在";
        } else if ("-2".equals(data)) {
            msg = "包含敏感关键字";
        } else {
            msg = "系统错误";
        }
        return msg;
    }

    private void sendRequestFailNotice(final String reason) {
        switch (this.requestType) {
            case 1:
            case 3:
            case 4:
                ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_GAMEH5SDK, new Message2() {
                    public void call() {
                        ((GameLoginObserver) this.ob).onLoginFail(reason);
                    }
                });
                break;
            case 2:
                ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_GAMEH5SDK, new Message2() {
                    public void call() {
                        ((GameLoginObserver) this.ob).onNameNonUnique(GameH5sdkRunner.this.getNameNonUniqueMeaning(reason));
                    }
                });
                break;
            case 6:
            case 5:
                ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_GAMEH5SDK, new Message2() {
                    public void call() {
                        ((GameLoginObserver) this.ob).onVerifyCodeSendFail(reason);
                    }
                });
                break;
        }
    }

    private void sendRequestSuccNotice(final String data) {
        switch (this.requestType) {
            case 1:
            case 3:
            case 4:
                ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_GAMEH5SDK, new Message2() {
                    public void call() {
                        // The body is parsed when the message is delivered, not in run(). The
                        // parsed result decides between login success and failure with the
                        // server's reason.
                        GameLoginResult loginResult = new GameLoginResultParser(data).parse();
                        if (loginResult.isLoginSucc()) {
                            ((GameLoginObserver) this.ob).onLoginSucc(loginResult);
                        } else {
                            ((GameLoginObserver) this.ob).onLoginFail(loginResult.getReason());
                        }
                    }
                });
                break;
            case 2:
                ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_GAMEH5SDK, new Message2() {
                    public void call() {
                        // The name counts as free only when the server answered exactly '1'.
                        if ("1".equals(data)) {
                            ((GameLoginObserver) this.ob).onNameUnique();
                        } else {
                            ((GameLoginObserver) this.ob).onNameNonUnique(GameH5sdkRunner.this.getNameNonUniqueMeaning(data));
                        }
                    }
                });
                break;
            case 6:
            case 5:
                ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_GAMEH5SDK, new Message2() {
                    public void call() {
                        // Only the literal 'succ' counts as sent; any other body is passed on as
                        // the failure reason.
                        if ("succ".equals(data)) {
                            ((GameLoginObserver) this.ob).onVerifyCodeSendSucc();
                        } else {
                            ((GameLoginObserver) this.ob).onVerifyCodeSendFail(data);
                        }
                    }
                });
                break;
        }
    }

    public void run() {
        if (NetworkStateUtil.isAvailable()) {
            // the url and the response may carry passwords and session ids
            AppLogger.logFatal(TAG, "requestType:" + this.requestType);
            String data = HttpClient2.httpGet(this.url);
            // Only the length is logged, and a null body is logged as 0.
            AppLogger.logFatal(TAG, "data length:" + (data == null ? 0 : data.length()));
            // 'null' is matched ignoring case, so 'NULL' is also treated as no response.
            if (TextUtils.isEmpty(data) || "null".equalsIgnoreCase(data)) {
                sendRequestFailNotice("请检查网络或稍后重试");
                return;
            } else {
                sendRequestSuccNotice(data);
                return;
            }
        }
        // Reached only when the network is unavailable, in which case no request is made.
        sendRequestFailNotice("请检查您的网络");
    }
}
