/*
 * Shows one web page in its own screen. onCreate sets up the WebView with its JavaScript bridge,
 * download, long-click and touch listeners, and a client that keeps http and https pages in the
 * view, and it registers the login and pay observers. onNavigate then supplies the title, the psrc
 * and the url. Loading errors, and load attempts with no network, hide the page and show a tip
 * whose top button reconnects. The page reaches back through the WebWindow methods to set the
 * title, hide the loading indicator or ask for a reload on resume.
 */
package cn.zenrevik.player.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.app.Activity;

import cn.zenrevik.base.uilib.WebWindow;
import cn.zenrevik.base.uilib.kwactivity.KwActivity;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.navi.NaviArgs;
import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;

/**
 * A web page in a screen of its own, opened by a navigation step (NAVI_WEB_ACTIVITY) with the
 * params url, title and psrc. The page talks to the app through jsInterface; login and pay
 * results are handed back to it.
 */
public class WebActivity extends KwActivity implements WebWindow {

    KwJavaScriptInterfaceEx jsInterface;
    KwTitleBar titleBar;
    private WebView webView;
    private View loadingView;
    private KwTipView tipView;
    private String url;
    private boolean resumeReload;
    /**
     * These are final, so the objects added to the observer lists in onCreate are the same ones
     * removed in onDestroy.
     */
    private final WebLoginObserver loginObserver = new WebLoginObserver(this);
    private final PayCallbackListener payObserver = new PayCallbackListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_web);
        titleBar = (KwTitleBar) findViewById(R.id.mine_header);
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                finish();
            }
        });
        loadingView = findViewById(R.id.web_loading);
        tipView = (KwTipView) findViewById(R.id.kw_tip_view);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        jsInterface = new KwJavaScriptInterfaceEx(this);
        // Pages call the bridge by this JavaScript name, so the name can't change on this side
        // alone.
        webView.addJavascriptInterface(jsInterface, "KuwoInterface");
        webView.setDownloadListener(new WebDownloadListener(this));
        webView.setOnLongClickListener(new WebLongClickListener(this));
        // The touch listener is given the parent, so it is attached only when the parent is a
        // ViewGroup.
        if (webView.getParent() instanceof ViewGroup) {
            webView.setOnTouchListener(new WebTouchListener(this, (ViewGroup) webView.getParent()));
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String u) {
                // Returning false lets the WebView load null, http and https itself. Any other
                // scheme goes to the system through ACTION_VIEW, and returning true keeps the
                // WebView from trying it. If no app takes the intent, the exception is dropped and
                // the page stays as it was.
                if (u == null || u.startsWith("http://") || u.startsWith("https://")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(u)));
                } catch (Exception e) {
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView v, String u, Bitmap favicon) {
                showLoading(true);
            }

            @Override
            public void onPageFinished(WebView v, String u) {
                // Hiding goes through a task posted on ObserverManager, the same path the page's
                // "hideloading" command uses.
                ObserverManager.getInstance().post(new WebHideLoadingTask(WebActivity.this));
            }

            @Override
            public void onReceivedError(WebView v, int errorCode, String description, String failingUrl) {
                onWebError_WebWindow();
            }
        });
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_USERINFO, loginObserver);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_KWPAY, payObserver);
    }

    /** The navigation step names the page: its url, title and psrc. */
    @Override
    public boolean onNavigate(NaviRequest request, NaviTarget target, NaviArgs args) {
        // Returning false for other targets leaves the step for others to handle.
        if (target != NaviTarget.NAVI_WEB_ACTIVITY) {
            return false;
        }
        String title = args.getString("title");
        titleBar.setMainTitle(title == null ? "" : title);
        jsInterface.setPsrc(args.getString("psrc"));
        loadUrl(args.getString("url"));
        return true;
    }

    /** Loads the given page; null loads the current one again. */
    final void loadUrl(String newUrl) {
        if (newUrl != null) {
            url = newUrl;
        }
        // webView is null after onDestroy, so late calls do nothing.
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // With no network, the error tip shows instead of a load that would fail.
        if (!NetworkStateUtil.isAvailable()) {
            onWebError_WebWindow();
            return;
        }
        tipView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    final void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    final void refresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    final void updateTitle(String title) {
        setTitle(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page sets resumeReload through setResume_Reload. While it is true, every resume
        // reloads the page.
        if (resumeReload) {
            refresh();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page's history. Only when there is no history left does the
        // key go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // webView is nulled after destroy, so the null checks in the other methods skip it from
        // here on.
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_USERINFO, loginObserver);
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_KWPAY, payObserver);
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public Activity getActivity_WebWindow() {
        return this;
    }

    @Override
    public WebView getWebView_WebWindow() {
        return webView;
    }

    @Override
    public void setTitle_WebWindow(String title) {
        ObserverManager.getInstance().post(new WebSetTitleTask(this, title));
    }

    @Override
    public void setResume_Reload(boolean reload) {
        resumeReload = reload;
    }

    @Override
    public void onWebError_WebWindow() {
        showLoading(false);
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        // The listener is set again on each error. Its top button builds a WebReconnectListener
        // for this screen, and its bottom button does nothing.
        tipView.setVisibility(View.VISIBLE);
        tipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
            @Override
            public void onTopButtonClick(View v) {
                new WebReconnectListener(WebActivity.this).onClickConnect();
            }

            @Override
            public void onBottomButtonClick(View v) {
            }
        });
        tipView.showTip();
    }

    /** The page's command "hideloading" hides the loading indicator; others have no action here. */
    @Override
    public void webCommand_WebWindow(String command) {
        if ("hideloading".equals(command)) {
            ObserverManager.getInstance().post(new WebHideLoadingTask(this));
        }
    }
}
