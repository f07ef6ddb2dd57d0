/*
 * Wraps the web view in a frame of its own: an outer layout holds a content frame, with the web
 * view in it, and above that a hidden container for a full-screen view the page asks for. On such
 * a request the chrome client moves the page's view into the container and hides the content.
 * hideCustomView undoes this and tells the page, whether the page or the host calls it; for
 * instance, back can check inCustomView first. mCustomView marks the full-screen state, and
 * callers place getLayout(), not the web view, in their screen.
 */
package cn.zenrevik.ui.gamehall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A web view for H5 games. It sits in a layout (getLayout) that also hosts the page's full-screen
 * custom view (video, canvas), which back closes first.
 */
public class HTML5WebView extends WebView {
    private FrameLayout mLayout;
    private FrameLayout mContentView;
    private FrameLayout mCustomViewContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    public HTML5WebView(Context context) {
        super(context);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        mLayout = new FrameLayout(context);
        mContentView = new FrameLayout(context);
        mCustomViewContainer = new FrameLayout(context);
        // Hidden at first, so the web content is what shows until the page asks for a full-screen
        // view.
        mCustomViewContainer.setVisibility(View.GONE);
        mLayout.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the content frame, so the frame draws it on top when it is visible.
        mLayout.addView(mCustomViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The web view gets its parent here; adding the web view itself to another parent would
        // fail, so screens add getLayout() instead.
        mContentView.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        // The wide viewport with overview mode lays the page out at its own width, scaled to fit
        // the screen.
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link loads in this same view; returning true keeps the system from opening
                // it elsewhere.
                view.loadUrl(url);
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one full-screen view at a time: a second request is refused at once through
                // its own callback, and the first stays shown.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                mCustomViewCallback = callback;
                mCustomViewContainer.addView(view);
                mContentView.setVisibility(View.GONE);
                mCustomViewContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideCustomView() {
                // A hide started by the page runs the same steps as one started by the host.
                hideCustomView();
            }
        });
    }

    public FrameLayout getLayout() {
        return mLayout;
    }

    public boolean inCustomView() {
        return mCustomView != null;
    }

    public void hideCustomView() {
        // Does nothing outside full-screen, so repeated calls are harmless.
        if (mCustomView == null) {
            return;
        }
        mCustomViewContainer.removeView(mCustomView);
        mCustomViewContainer.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        // Cleared before the callback runs, so inCustomView is already false by then.
        mCustomView = null;
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
        }
    }
}
