/*
 * Hosts a WebView with JavaScript on and a title bar whose back button closes the page through
 * FragmentControl. The arguments are read in two steps: onCreate takes the title and the
 * swipe-back flag, and onCreateView builds the page, attaches every queued script interface and
 * loads the address. Interfaces stay in jsInterfaces across view rebuilds, so a new view gets them
 * all again.
 */
package cn.zenrevik.ui.web;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain web page whose scripts talk to the app through the interfaces added with addJS. The
 * title and address come in the arguments (ARGUMENT_TITLE, ARGUMENT_URL).
 */
public class KwSimpleWebFragment extends BaseFragment {

    public static final String ARGUMENT_TITLE = "cn.zenrevik.player.fragment.simpleweb.argument.title";
    public static final String ARGUMENT_URL = "cn.zenrevik.player.fragment.simpleweb.argument.url";
    public static final String ARGUMENT_SWIPE_BACK = "cn.zenrevik.player.fragment.simpleweb.argument.swipeBack";

    /**
     * Kept in add order and never removed, so each interface is attached again to every new
     * WebView.
     */
    private final List<KwSimpleJaveScriptInterface> jsInterfaces = new ArrayList<KwSimpleJaveScriptInterface>();
    private WebView webView;
    private KwTitleBar titleBar;
    private String title;
    private String pageHost;

    /**
     * Adds an interface; added before the page exists it is attached when the page is made.
     */
    public void addJS(KwSimpleJaveScriptInterface js) {
        if (js == null) {
            return;
        }
        jsInterfaces.add(js);
        // Before onCreateView, or after onDestroyView has nulled webView, the interface is only
        // queued.
        if (webView != null) {
            webView.addJavascriptInterface(js, js.getName());
            js.onWebViewCreated(webView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            bIsNeedSwipeBack = args.getBoolean(ARGUMENT_SWIPE_BACK, false);
            title = args.getString(ARGUMENT_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        titleBar = (KwTitleBar) view.findViewById(R.id.mine_header);
        titleBar.setMainTitle(title == null ? "" : title).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                finish();
            }
        });
        view.findViewById(R.id.web_loading).setVisibility(View.GONE);
        webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation is compared with the host of the last address given to loadUrl.
                // The same host, in any case, attaches all interfaces again; any other host, or a
                // URL without a host, removes them by name. Returning false lets the WebView load
                // the URL itself.
                String host = Uri.parse(url).getHost();
                // Before any loadUrl, pageHost is null and never matches, because equalsIgnoreCase
                // returns false for null.
                boolean own = host != null && host.equalsIgnoreCase(pageHost);
                for (KwSimpleJaveScriptInterface js : jsInterfaces) {
                    if (own) {
                        view.addJavascriptInterface(js, js.getName());
                    } else {
                        view.removeJavascriptInterface(js.getName());
                    }
                }
                return false;
            }
        });
        for (KwSimpleJaveScriptInterface js : jsInterfaces) {
            webView.addJavascriptInterface(js, js.getName());
            js.onWebViewCreated(webView);
        }
        Bundle args = getArguments();
        if (args != null) {
            loadUrl(args.getString(ARGUMENT_URL));
        }
        return view;
    }

    public void loadUrl(String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            // pageHost is set before loading so that shouldOverrideUrlLoading checks later links
            // against this page; empty addresses, or a missing WebView, are ignored.
            pageHost = Uri.parse(url).getHost();
            webView.loadUrl(url);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleBar != null) {
            titleBar.setMainTitle(title == null ? "" : title);
        }
    }

    /**
     * Closes this page.
     */
    public void finish() {
        FragmentControl.getInstance().closeFragment();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The WebView is destroyed with the view and the field is nulled, so loadUrl does
            // nothing and addJS only queues until onCreateView runs again.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
