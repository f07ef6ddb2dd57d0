/*
 * Passes each download the WebView starts to the system as an ACTION_VIEW intent on its URL,
 * ignoring user agent, MIME type and size.
 */
package cn.zenrevik.base.uilib;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener
{
	final BrowserActivity activity;

	DownloadStartListener(BrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
	{
		// Any failure, including no app for the URI, is printed and dropped, so the page stays
		// open.
		try
		{
		    Uri uri = Uri.parse(url);
		    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    activity.startActivity(intent);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
};
