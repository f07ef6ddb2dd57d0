package cn.zenrevik.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.PayObserver;
import cn.zenrevik.observer2.UserInfoMgrObserver2;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** S7: a web page opens in WebActivity; the page's bridge sets the title and hides loading; login and pay results reach the page. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void pageAndBridge() throws Exception {
        MainActivity main = StartSupport.startMain();
        String url = "http://shop.musicplayer.example/shop/index/and?src=sidebar";
        JumperUtils.openUrlUseWebActivity(url, "商城", "侧边栏->商城");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.webView);
        KwTitleBar titleBar = (KwTitleBar) web.findViewById(R.id.mine_header);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("商城", titleBar.getMainTitle());

        web.jsInterface.set_title("Music Shop");
        web.jsInterface.web_command("hideloading");
        idle();
        assertEquals("Music Shop", titleBar.getMainTitle());
        assertEquals(View.GONE, web.findViewById(R.id.web_loading).getVisibility());

        ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO,
                new ObserverManager.Caller<UserInfoMgrObserver2>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogin(true, "", "");
                    }
                });
        idle();
        assertEquals("javascript:refreshWebLoginMsg('1')", shadowOf(webView).getLastLoadedUrl());
        ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_KWPAY,
                new ObserverManager.Caller<PayObserver>() {
                    @Override
                    public void call() {
                        ob.IKwPay_ClientBuy_Success("http://shop.musicplayer.example/paid");
                    }
                });
        idle();
        assertEquals("http://shop.musicplayer.example/paid", shadowOf(webView).getLastLoadedUrl());
        assertTrue(web.jsInterface.get_dev_info().startsWith("{"));
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }
}
