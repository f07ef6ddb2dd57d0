/*
 * State for one url: its running download, null while queued, and its waiting listener entries.
 */
package cn.zenrevik.base.pic;

import cn.zenrevik.base.http.HttpClient2;

import java.util.LinkedList;

class PicTask {
	public String url = null;
	public String path = null;
	public HttpClient2 downloader = null;
	public LinkedList listeners = new LinkedList(); // PicListenerEntry
}
