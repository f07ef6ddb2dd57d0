/*
 * Loads the payment address from setUrl into a WebView and shows the page inside the app. setUrl
 * must be called before onCreateView, because the page load starts there and later calls to setUrl
 * do not reload it. The WebViewClient keeps every navigation inside the view and drives the
 * progress bar. On each finished page it schedules a user info refresh, shows the header and sets
 * App.payPageFinished. A tap on the header jumps to the pay fragment instead of closing this one.
 */
package cn.zenrevik.ui.show.payxc;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 显示支付结果网页
 */
public class SzfpayFragmentDetail extends BaseFragment implements View.OnClickListener {

    private WebView  showSzfpayDetail;
    View    mContentView          = null;
    ProgressBar  progress;
    private String url;

    /**
     * Online, a tap on online_error_refresh does nothing more; offline, it only shows a toast.
     */
    View.OnClickListener btnClickListener = new View.OnClickListener() {
                                         // 处理返回和刷新点击事件
                                         public void onClick(View v) {
                                             switch (v.getId()) {
                                             // 返回充值页面
                                             case R.id.lay_header:
                                            	 JumperUtils.jumpToPayFragment();
                                                 break;
                                             // 检查网络是否可用
                                             case R.id.online_error_refresh:
                                                 if (!NetworkStateUtil.isAvailable()) {
                                                     ToastUtils2.show(MainActivity.getInstance().getResources()
                                                             .getString(R.string.network_no_available));
                                                     return;
                                                 }
                                                 break;
                                             default:
                                                 break;
                                             }
                                         }
                                     };

    /**
     * Uses the same header setup as the submit page, with a different title; because the click
     * listener is btnClickListener, a header tap leads to the pay fragment.
     */
    private void initHead() {
		View header = mContentView.findViewById(R.id.pay_detail_shf_header);
        header.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.kw_common_cl_white_alpha_10));
        mContentView.findViewById(R.id.btn_left_menu).setVisibility(View.INVISIBLE);

        mContentView.findViewById(R.id.lay_header).setOnClickListener(btnClickListener);

        ImageView img = (ImageView) mContentView.findViewById(R.id.btn_rigth_menu);
        img.setImageResource(R.drawable.back_btn_selector);

        TextView tvTitle = (TextView) mContentView.findViewById(R.id.tv_Title);
        tvTitle.setText("交易完成");
        
    }

    @Override
    public View getView() {
        return super.getView();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent, the root's layout parameters from the XML are not applied when
        // inflating.
        mContentView = inflater.inflate(R.layout.yeepay_detail_view, null, false);
        mContentView.setClickable(true);
        progress = (ProgressBar)mContentView.findViewById(R.id.progress);
        showSzfpayDetail = (WebView)mContentView.findViewById(R.id.yeepay_web);
        // Color 0 is fully transparent, and setting the background alpha to 0 as well lets the
        // fragment's own background show through the page.
        showSzfpayDetail.setBackgroundColor(0); 
        showSzfpayDetail.getBackground().setAlpha(0);
        showSzfpayDetail.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // On SDK levels other than 16, hasparams stays false, so the parent method is
                // always called; on 16, a URISyntaxException also keeps it false.
                boolean hasparams = false;
                // 在 API 16 上，URL 解析失败时不调用父类方法
                if (android.os.Build.VERSION.SDK_INT == 16) {
                    try {
                        URI uri = new URI(url);
                        URLEncodedUtils.parse(uri, (String) null);
                        hasparams = false;
                    } catch (URISyntaxException e1) {
                        e1.printStackTrace();
                        hasparams = false;
                    } catch (IllegalArgumentException eee) {
                        hasparams = true;
                    }
                }
                if (!hasparams) {
                    super.onPageFinished(view, url);
                }

                // This runs for every finished page, including redirects inside the view, so a
                // flow that passes through several pages schedules several refreshes.
                ObserverManager.getInstance().asyncRun(1000, new VersionedMessage() {

                    public void call() {
                        UserManager.getUserPageMgr().getUserInfoMusic();
                    }
                });
                mContentView.findViewById(R.id.pay_detail_shf_header).setVisibility(View.VISIBLE);
                // The static flag is only ever set to true here; this class never resets it.
                App.payPageFinished = true;
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // An error hides the progress bar but does not show the header or set
                // payPageFinished.
                progress.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the address in this view and returning true keeps links inside the
                // WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }

        });
        showSzfpayDetail.loadUrl(url);
        return mContentView;
    }

    @Override
    public void onDestroy() {
        // The keyboard is hidden before super.onDestroy runs, while mContentView is still
        // referenced.
        UIUtils.hideKeyboard(mContentView);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initHead();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Stores the address that onCreateView loads; changing it after the view exists has no effect
     * on the page already shown.
     */
    public void setUrl(String url){
    	this.url=url;
    }
}
