package cn.zenrevik.ui.show.payxc;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;

/**
 * Form posts of the show's pay pages.
 */
class HttpURLConnectionHelp {

	/** Posts the form body to url and returns the reply as text; null when the post fails. */
	static String httpPost(String url, String body) {
		HttpResponse2 response = new HttpClient2().post(url, body.getBytes());
		if (response == null || !response.isOk() || response.data == null) {
			return null;
		}
		return response.dataToString();
	}
}
