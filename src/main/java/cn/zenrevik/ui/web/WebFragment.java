/*
 * Shows a page in a WebView set up in onCreateView: JavaScript on, wide viewport, a script bridge
 * built on this fragment, and a client that switches between the loading view, the page and the
 * error tip. title, hideTitleView and pagePsrc are read only in onCreateView, so later changes
 * show only after the view is rebuilt, while url is loaded there only when the network is
 * available. The WebWindow methods let the bridge reach the activity and WebView, retitle the
 * page, report errors and hide loading.
 */
package cn.zenrevik.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zenrevik.base.uilib.WebWindow;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;

/**
 * A web page inside the app: title bar, the page, a loading view and an error tip. The back key
 * steps back through the page's history unless the page closes itself (useWebClose).
 */
public class WebFragment extends BaseFragment implements WebWindow {

    /**
     * Numbers the fragment tags, so every opened page gets its own.
     */
    public static int fTagIndex = 0;

    /**
     * The page carries its own close action (MBOX_WEBCLOSE=1).
     */
    public boolean isHasInAction = false;
    /**
     * When false, the loading view stays hidden as a page starts.
     */
    public boolean useLoading = true;
    public boolean useWebClose = false;
    public boolean showMenu = true;
    public boolean showSearch = true;
    /**
     * Reload the page each time the screen comes back.
     */
    public boolean bResumeReload = false;

    private String url;
    private String title;
    private String pagePsrc;
    private boolean hideTitleView = false;

    /**
     * Null before onCreateView and after onDestroyView; the methods here check for that, and
     * getWebView_WebWindow may return null.
     */
    protected WebView webView;
    private View loadingView;
    private KwTipView tipView;
    private KwTitleBar titleBar;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setTitleEx(String title) {
        this.title = title;
    }

    public void setPagePsrc(String psrc) {
        this.pagePsrc = psrc;
    }

    public void setHideTitleView(boolean hide) {
        this.hideTitleView = hide;
    }

    public void setSpecialLayer(boolean specialLayer) {
        this.bSpecialLayer = specialLayer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        titleBar = (KwTitleBar) view.findViewById(R.id.mine_header);
        if (hideTitleView) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setMainTitle(title == null ? "" : title).setBackListener(new KwTitleBar.OnBackClickListener() {
                @Override
                public void onBackStack() {
                    FragmentControl.getInstance().closeFragment();
                }
            });
        }
        loadingView = view.findViewById(R.id.web_loading);
        tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // The bridge is built on this fragment and given the page source from setPagePsrc, then
        // exposed to page scripts under a fixed name.
        KwJavaScriptInterfaceEx jsInterface = new KwJavaScriptInterfaceEx(this);
        jsInterface.setPsrc(pagePsrc);
        webView.addJavascriptInterface(jsInterface, "KuwoInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String u) {
                // Web addresses load in place. Any other scheme is handed to an app through
                // ACTION_VIEW; if no app can open it, the exception is dropped and the page stays.
                // Returning true stops the WebView loading it.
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
                showLoading(useLoading);
            }

            @Override
            public void onPageFinished(WebView v, String u) {
                showLoading(false);
            }

            @Override
            public void onReceivedError(WebView v, int errorCode, String description, String failingUrl) {
                showError();
            }
        });
        // Without a network, the error tip shows instead of the page.
        if (NetworkStateUtil.isAvailable()) {
            loadUrl(url);
        } else {
            showError();
        }
        return view;
    }

    public void loadUrl(String newUrl) {
        if (webView == null || TextUtils.isEmpty(newUrl)) {
            return;
        }
        // url is updated only for addresses actually loaded, so getUrl reports the last page asked
        // for. The tip is hidden and the page shown again, in case showError had hidden it.
        url = newUrl;
        if (tipView != null) {
            tipView.hideTip();
        }
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(newUrl);
    }

    final void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    final void showError() {
        // Hides the loading view and the WebView and shows the network error tip with a retry text
        // in their place; loadUrl undoes this.
        showLoading(false);
        if (tipView != null) {
            tipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
        }
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        // bResumeReload is set directly or by setResume_Reload from page scripts.
        if (bResumeReload && webView != null) {
            webView.reload();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is taken, and only while the page has history; returning true consumes
        // it, and otherwise the key goes to BaseFragment.
        if (keyCode == KeyEvent.KEYCODE_BACK && !useWebClose && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Result 29 comes back from a pay step the page started: the page is reloaded to show it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 29 && webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public Activity getActivity_WebWindow() {
        return getActivity();
    }

    @Override
    public WebView getWebView_WebWindow() {
        return webView;
    }

    @Override
    public void setTitle_WebWindow(final String title) {
        // The title change goes through ObserverManager.asyncRun instead of touching the title bar
        // here; the null check covers a call before onCreateView.
        ObserverManager.getInstance().asyncRun(new VersionedMessage() {
            @Override
            public void call() {
                if (titleBar != null) {
                    titleBar.setMainTitle(title);
                }
            }
        });
    }

    @Override
    public void setResume_Reload(boolean reload) {
        bResumeReload = reload;
    }

    @Override
    public void onWebError_WebWindow() {
        ObserverManager.getInstance().asyncRun(new VersionedMessage() {
            @Override
            public void call() {
                showError();
            }
        });
    }

    @Override
    public void webCommand_WebWindow(String command) {
        // Only the command hideloading is acted on; any other command is ignored.
        if ("hideloading".equals(command)) {
            ObserverManager.getInstance().asyncRun(new VersionedMessage() {
                @Override
                public void call() {
                    showLoading(false);
                }
            });
        }
    }
}
