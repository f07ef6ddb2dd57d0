package cn.zenrevik.base.uilib;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.utils.URLEncodedUtils;

import cn.zenrevik.base.log2.AppLogger;

class BrowserActivity$MyWebViewClient extends WebViewClient {

	final BrowserActivity activity;

	BrowserActivity$MyWebViewClient(BrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		AppLogger.logDebugToFile("BrowserActivity", "onPageFinished:" + url);

		activity.setLoadingVisible(false);
		boolean itemp = false;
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

		activity.setLoadingVisible(true);
		activity.setTipVisible(false);

		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl)
	{
		boolean result = false;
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
	
	@Override
    @SuppressLint("NewApi")
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	{
		//证书错误时不继续加载
		handler.cancel();
	}
}
