/*
 * Hosts a single in-app web page with exit, back, forward, refresh and stop buttons, a loading bar
 * and an error tip. Callers go through startNewActivity, which stores the URL, title and
 * JavaScript handler in static fields for onCreate to read, and which refuses while an instance is
 * alive; onDestroy clears that instance. The nested WebView clients drive the UI as pages load:
 * progress swaps refresh and stop, page start and finish toggle the loading bar, and load errors
 * show the tip. Calls arriving through the web-window interface are posted as runners through
 * ObserverManager instead of touching views directly.
 */
package cn.zenrevik.base.uilib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.kwactivity.KwActivity;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTipView;
import android.webkit.WebChromeClient;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import java.net.URI;
import java.net.URISyntaxException;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Browser页面基类
 */
public class BrowserActivity extends KwActivity implements cn.zenrevik.base.uilib.WebWindow
{
	/**
	 * startNewActivity writes these before launching and onCreate reads them, in place of intent
	 * extras.
	 */
	protected static String startUrl = "";
	protected static String startTitle = "";
	/**
	 * Static, so a new instance's initViews restores whether the error tip was last showing.
	 */
	protected static boolean tipVisible = false;
	protected static KwJavaScriptInterface jsInterface = null; //web调用本地的处理类，也可由外面传入来扩展

	/**
	 * Set in onCreate and cleared in onDestroy; while it is non-null, startNewActivity opens
	 * nothing.
	 */
	protected static BrowserActivity instance = null;

	//基本UI
	protected ImageView exitButton = null; //放置于左上角的退出键
	protected ImageView backButton = null; //回退键
	protected ImageView forwardButton = null; //前进键
	protected ImageView refreshButton = null; //刷新键
	protected ImageView stopButton = null; //停止加载键
	protected ProgressBar loadingBar = null; //加载进度条
	protected KwTipView tipView = null; //提示信息界面

	//核心控件
	protected WebView webView = null; //浏览主控件

	//数据
	protected String title = null;

	//显示
	protected TextView titleView = null;

	/**
	 * 指定JavaScript回调处理类（在JS中可以调用处理类里面使用@JavascriptInterface标注的方法）
	 * @param jsi JavaScript回调处理类
	 */
	public static void setJsInterface(KwJavaScriptInterface jsi)
	{
		jsInterface = jsi;
	}

	/**
	 * 启动新的BrowserActivity，同时只能有一个BrowserActivity运行
	 * @param context 上下文
	 * @param url [必要参数]要展示的网页地址
	 * @param title [可选参数]网页的标题，若为空则使用url显示
	 * @param jsi [可选参数]JavaScript回调处理类
	 * @return true启动新页面，false没有启动
	 */
	public static synchronized boolean startNewActivity(Context context, String url,
														String title, KwJavaScriptInterface jsi)
	{
		boolean ret = false;
		// Nothing launches if a page is already open or url is null or empty. Example: two calls
		// before the first page is destroyed return true, then false.
		if(instance == null && !TextUtils.isEmpty(url))
		{
			Intent intent = new Intent(context, BrowserActivity.class);
			startUrl = url;
			startTitle = title;
			setJsInterface(jsi);
			try
			{
				context.startActivity(intent);
				ret = true;
			}
			catch (ActivityNotFoundException e)
			{
				// A failed launch is logged and returns false, but the statics set above keep
				// their new values.
				AppLogger.logError("BrowserActivity", e);
			}
		}
		return ret;
	}

	/**
	 * Does nothing, not even update the static, until initViews has found the tip view.
	 */
	final void setTipVisible(boolean visible)
	{
		if(null == tipView) {
			return;
		}
		tipVisible = visible;
		tipView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	protected void initViews()
	{
		exitButton = (ImageView)findViewById(R.id.btn_exit);
		backButton = (ImageView)findViewById(R.id.btn_back);
		forwardButton = (ImageView)findViewById(R.id.btn_forward);
		refreshButton = (ImageView)findViewById(R.id.btn_refresh);
		stopButton = (ImageView)findViewById(R.id.btn_stop);
		loadingBar = (ProgressBar)findViewById(R.id.pb_loading);
		tipView = (KwTipView)findViewById(R.id.kw_tip_view);
		//错误提示信息
		tipView.setTipImage(R.drawable.net_unavailable);
		tipView.setTopTextTip(R.string.web_error);
		tipView.setTopButtonText(R.string.retry_text);
		tipView.setOnButtonClickListener(new TipRetryListener(this));
		// Applies the stored static state to the newly inflated tip.
		setTipVisible(tipVisible);

		exitButton.setOnClickListener(new ExitListener(this));
		backButton.setOnClickListener(new BackListener(this));
		forwardButton.setOnClickListener(new ForwardListener(this));
		refreshButton.setOnClickListener(new RefreshListener(this));
		stopButton.setOnClickListener(new StopListener(this));
	}

	protected void updateRefreshStopButtons(boolean showRefresh)
	{
		// Exactly one of refresh and stop shows; INVISIBLE keeps each button's space in the
		// layout.
		refreshButton.setVisibility(showRefresh ? View.VISIBLE : View.INVISIBLE);
		stopButton.setVisibility(showRefresh ? View.INVISIBLE : View.VISIBLE);
	}
	protected void updateNavButtons()
	{
		// Reads the WebView's history, so it needs initWebView to have run and is re-run whenever
		// a load completes.
		backButton.setEnabled(webView.canGoBack());
		forwardButton.setEnabled(webView.canGoForward());
	}

	protected void setLoadingVisible(boolean visible)
	{
		if(null == loadingBar) {
			return;
		}
		loadingBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void initWebView()
	{
		// Binds the handler to this window only when it has none, so a handler already bound
		// elsewhere keeps its window.
		if(null != jsInterface && null == jsInterface.getWebWindow())
		{
			jsInterface.setWebWindow(this);
		}
		webView = (WebView)findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();

		webView.setBackgroundColor(0x00000000);
		// Pages are always fetched without the cache, JavaScript is on, and zoom is off at a fixed
		// 100 percent initial scale.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		webView.setInitialScale(100);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setOnLongClickListener(new LongClickBlocker(this)); //禁止长摁弹出Menu
		webView.setWebChromeClient(new MyWebChromeClient(this));
		webView.setWebViewClient(new MyWebViewClient(this));
		webView.setDownloadListener(new DownloadStartListener(this));

		//向网页暴露本地处理接口
		webView.addJavascriptInterface(jsInterface, "KuwoInterface");
	}

	@Override
	public Activity getActivity_WebWindow()
	{
		return this;
	}
	@Override
	public WebView getWebView_WebWindow()
	{
		return webView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_browser);

		// instance is set before the URL check, so even an empty-URL launch blocks others until
		// onDestroy runs after finish.
		instance = this;
		String url = startUrl;
		if(TextUtils.isEmpty(url))
		{
			finish();
		}
		else
		{
			title = startTitle;
			// The URL itself becomes the title when none was given.
			if(TextUtils.isEmpty(title))
			{
				title = url;
			}

			// initWebView comes first because updateNavButtons below reads webView.
			initWebView();
			initViews();

			//显示
			titleView = (TextView)findViewById(R.id.title);
			titleView.setText(title);
			updateNavButtons();
			// The page starts in the loading state, showing stop until progress reaches 100.
			updateRefreshStopButtons(false);

			//装载
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true without adding items, so the options menu stays empty.
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cleared so startNewActivity can launch again; the handler is detached from this
		// destroyed window.
		instance = null;
		if(null != jsInterface)
		{
			jsInterface.setWebWindow(null);
		}
		if(null != webView)
		{
			// Stops any pending load, then releases the WebView.
			webView.stopLoading();
			webView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		// Back walks the page history and finishes only at its start; other keys return false
		// without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (webView.canGoBack())
			{
				webView.goBack();
			}
			else
			{
				finish();
			}
			ret = true;
		}
		return ret;
	}

	@Override
	public void setTitle_WebWindow(String titleTemp)
	{
		// The change is handed to a SetTitleRunner posted through ObserverManager instead of
		// updating the view here.
		ObserverManager.getInstance().post(new SetTitleRunner(this, titleTemp));
	}

	@Override
	public void setResume_Reload(boolean show)
	{
	}


	@Override
	public void onWebError_WebWindow()
	{
		// A web-reported error only shows the retry tip, through RefreshStopRunner.
		ObserverManager.getInstance().post(new RefreshStopRunner(this));
	}
	
	@Override
	public void webCommand_WebWindow(String cmd)
	{
		// Null or empty commands are ignored; hideloading is the only command acted on, hiding the
		// loading bar through a posted runner.
		if(TextUtils.isEmpty(cmd))
		{
			return;
		}
		
		if("hideloading".equals(cmd))
		{
			if("hideloading".equals(cmd))
			{
				ObserverManager.getInstance().post(new HideLoadingRunner(this));
			}
		}
	}

	/**
	 * Maps load progress onto the refresh and stop pair and re-reads history for the nav buttons
	 * once loading completes.
	 */
	static class MyWebChromeClient extends WebChromeClient {

		final BrowserActivity activity;

		MyWebChromeClient(BrowserActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);

			view.requestFocus();
			// Example: progress 60 shows stop; progress 100 shows refresh and updates back and
			// forward enablement.
			activity.updateRefreshStopButtons(newProgress >= 100);
			if(newProgress >= 100)
			{
				activity.updateNavButtons();
			}
		}
	}

	/**
	 * Keeps browsing on the start page's host, sends other links and unsupported schemes to the
	 * system, and maps page events onto the loading bar and tip.
	 */
	static class MyWebViewClient extends WebViewClient {

		final BrowserActivity activity;

		MyWebViewClient(BrowserActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			//只在起始网页的站点内浏览，其他站点交给系统打开，不暴露本地接口
			String host = Uri.parse(url).getHost();
			// Hosts are compared ignoring case against the static startUrl: a link whose host
			// differs only in letter case stays here, while another host, or an opaque URI such as
			// mailto: with no host, goes out as an ACTION_VIEW intent.
			if(null != host && host.equalsIgnoreCase(Uri.parse(startUrl).getHost()))
			{
				return false;
			}
			try
			{
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			// Returns true even when no app took the link, so the WebView never loads a foreign
			// link itself.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			AppLogger.logDebugToFile("BrowserActivity", "onPageFinished:" + url);

			activity.setLoadingVisible(false);
			boolean itemp = false;
			// Only on API 16 is the URL trial-parsed; an IllegalArgumentException makes the
			// superclass callback be skipped, while a URISyntaxException is only printed.
			if(16 == Build.VERSION.SDK_INT)
			{
				try
				{
					URLEncodedUtils.parse(new URI(url), (String) null);
				}
				catch (URISyntaxException e)
				{
					e.printStackTrace();
				}
				catch(IllegalArgumentException e)
				//API 16上解析URL抛出IllegalArgumentException时不调用父类处理
				{
					itemp = true;
				}
			}
			if(!itemp)
				super.onPageFinished(view, url);

			// Runs a script passing the first h1's HTML to the exposed handler's webSource; the
			// script's own try/catch swallows a missing h1 or handler.
			if(null != view)
			{
				//把页面第一个h1的内容回传给本地
				view.loadUrl("javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}");
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			AppLogger.logDebugToFile("BrowserActivity", "onPageStarted:" + url);

			// Each new load shows the loading bar and hides any earlier error tip.
			activity.setLoadingVisible(true);
			activity.setTipVisible(false);

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl)
		{
			boolean result = false;
			// -10 is WebViewClient.ERROR_UNSUPPORTED_SCHEME, so such URLs are offered to other
			// apps; any other code, or a failed hand-off, hides the loading bar, shows the retry
			// tip and logs the details.
			if(-10 == errorCode)
			{
				//不支持的协议交给系统执行默认动作
				try
				{
				    Uri uri = Uri.parse(failingUrl);
				    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				    activity.startActivity(intent);
				    result = true;
				}
				catch(Throwable e)
				{
					e.printStackTrace();
				}
			}
			if(!result)
			{
				activity.setLoadingVisible(false);
				activity.setTipVisible(true);
				AppLogger.logDebugToFile("BrowserActivity",
						"网页加载错误：错误码：" + errorCode + "错误描述：" + description + "错误网址：" + failingUrl);
			}
		}

		/**
		 * Any certificate error cancels the load rather than continuing.
		 */
		@Override
	    @SuppressLint("NewApi")
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			//证书错误时不继续加载
			handler.cancel();
		}
	}
}
