/*
 * Runs after a Tencent Weibo sign-in. When the OAuth object reports status 0, it posts an
 * asynchronous notification to the OAuth observers with the Tencent Weibo account kind and the
 * user name stored for it. A null OAuth object or any other status sends nothing.
 */
package cn.zenrevik.ui.share;

import android.content.Context;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.OAuthObserver;
import cn.zenrevik.player.App;

import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * After a Tencent Weibo sign-in: tells the OAuth observers which account kind signed in and the
 * user name stored for it.
 */
public class TencentWeiboUserInfoRunner implements Runnable {

    private final OAuthV2 oAuth;

    public TencentWeiboUserInfoRunner(OAuthV2 oAuth) {
        this.oAuth = oAuth;
    }

    @Override
    public void run() {
        if (oAuth == null || oAuth.getStatus() != 0) {
            return;
        }
        Context context = App.getInstance().getApplicationContext();
        // The name is read here, on the thread running this task, and captured as a final value
        // for the later notification.
        final String name = AccessTokenUtils.getNameByType(context, AccessTokenUtils.PREFS_TENCENT_WEIBO);
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_OAUTH, new Message2<OAuthObserver>() {
            @Override
            public void call() {
                ob.IOAuthObserver_OnSuccess(AccessTokenUtils.PREFS_TENCENT_WEIBO);
                ob.IOAuthObserver_OnGetName(name);
            }
        });
    }
}
