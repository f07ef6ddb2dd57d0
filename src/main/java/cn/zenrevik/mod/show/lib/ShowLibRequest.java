/*
 * Fetches the room list for one singer category and turns it into Singer objects for the delegate.
 * startRequest runs on a worker thread and either reads the cached JSON or refreshes it over the
 * network when expired. It then posts to the observer thread, where parseData fills arrItems, and
 * for type "0" arrPartItems too.
 */
package cn.zenrevik.mod.show.lib;

import android.text.TextUtils;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.mod.show.SingerRequest;
import cn.zenrevik.show.base.bean.Singer;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

public class ShowLibRequest extends SingerRequest {

	public ArrayList arrItems = new ArrayList();
	public ArrayList arrPartItems = new ArrayList();
	/**
	 * This category value both builds the request URL and decides whether arrPartItems is filled.
	 */
	String type;

	public ShowLibRequest(String type) {
		this.type = type;
	}
	
	/**
	 * Expects the top-level map to hold a "roomlist" string that is itself a JSON list of room
	 * objects; both lists are appended to without clearing.
	 */
	final boolean parseData(Map map) {
		boolean result = false;
		if (map != null) {
			String strlist = (String) map.get("roomlist");//获取房间列表字符串
			if (TextUtils.isEmpty(strlist))//为空直接退出
				return result;
			ArrayList<String> list = JsonUtils.parseList(strlist);//获取房间ArrayList
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					Map<String, String> idmap = JsonUtils.parseMap(list.get(i));//解析单个房间的键值对
					if (map != null) {
						Singer singer = new Singer();
						// An exception while building a room, such as a name that fails to decode,
						// drops that room. Id and rank have their own catch, so a bad value there
						// only leaves that field unset.
						try {
							singer.setName(URLDecoder.decode(
									idmap.get("name"), "UTF-8"));//主播的名字
							String strcursong = idmap.get("cursong");//获取当前歌曲
							if (!TextUtils.isEmpty(strcursong)) {
								Map stridmap = JsonUtils.parseMap(strcursong);
								singer.setCurSong(getDecode((String) stridmap.get("song")));
							}
							try {
								String strid = idmap.get("id");
								if (!TextUtils.isEmpty(strid)) {
									singer.setId(Long.parseLong(strid));
								}
							} catch (Exception e2) {
							} 
							singer.setLogo(getDecode(idmap.get("logo")));
							singer.setArtPic(getDecode(idmap.get("artpic")));
							singer.setPic(getDecode(idmap.get("pic")));
							singer.setLiveMethod(idmap.get("livemethod"));
							singer.setLivestatus(idmap.get("livestatus"));
							singer.setOnlineCnt(idmap.get("onlinecnt"));
							singer.setOwnerid(idmap.get("ownerid"));
							String strrank = idmap.get("rmdrank");
							try {
								if (!TextUtils.isEmpty(strrank)) {
									singer.setRankStatus(Integer.parseInt(strrank));
								}
							} catch (Exception e) {
							}
							arrItems.add(singer);
							// i counts list positions, dropped rooms included, so for type "0" the
							// part list holds the kept rooms among the first 48 entries; other
							// types leave it empty.
							if ("0".equals(type) && i>=0 && i<48) {
								arrPartItems.add(singer);
							}
						} catch (Exception e) {
							continue;
						} 
					}
				}
				// True once the room list parses, even if every room was dropped; a null map or an
				// empty roomlist gives false.
				result = true;
			}
		}
		return result;
	}
	
	public void startRequest(final boolean bUseCache) {
		TaskExecutor.execute(ThreadType.IMMEDIATELY, new VersionedMessage() {
			
			@Override
			public void call() {
				if (!NetworkStateUtil.isAvailable()) {
					ObserverManager.getInstance().post(new VersionedMessage() {
						
						@Override
						public void call() {
							if (delegate != null) {
								delegate.onNetUnavailable(true);
							}
						}
					});
					return;
				}
				String url = UrlManagerUtils2.getCatSingerUrl(type);
				AppLogger.logFatal("haha", "url==" + url);
				// In cache-only mode, a missing entry means the delegate is not called. Cached
				// text that is empty or does not parse into a map leaves map null, which gives
				// onFinish(false, false).
				if (bUseCache) {
					final String data = CacheManager.getInstance().read("SHOW_CACHE", url);
					Map map = null;
					if (!TextUtils.isEmpty(data)) {
						try {
							map = JsonUtils.parseMap(data);
						} catch (Throwable e) {}
					}
					if (data != null) {
						final Map tempmap = map;
						ObserverManager.getInstance().post(new VersionedMessage() {
							@Override
							public void call() {
								if (delegate != null) {
									boolean result = parseData(tempmap);
									delegate.onFinish(result, false);
								}
							}
						});
					}
				} else {
					String data = null;
					boolean isCached = false;
					// An expired entry is fetched with up to three attempts and cached with 60 and
					// 10. A failed fetch leaves data null instead of falling back to the stale
					// copy.
					if (CacheManager.getInstance().isOutOfTime("SHOW_CACHE", url)) {
						HttpResponse2 re = request(url, 3);
						if (re!=null && re.isOk() && re.dataToString() != null) {
							try {
								data = re.dataToString();
								CacheManager.getInstance().cache("SHOW_CACHE", 60, 10, url, data);
							} catch (Throwable e) {
							}
						} else {
							data = null;
						}
					} else {
						data = CacheManager.getInstance().read("SHOW_CACHE", url);
						isCached = true;
					}
					
					Map map = null;
					if (!TextUtils.isEmpty(data)) {
						try {
							map = JsonUtils.parseMap(data);
						} catch (Throwable e) {}
					}

					// Offline and not served from cache reports onNetUnavailable(false); otherwise
					// onFinish runs, and it is false when the fetch failed.
					if (!NetworkStateUtil.isAvailable() && !isCached) {
						ObserverManager.getInstance().post(new VersionedMessage() {
							@Override
							public void call() {
								if (delegate != null) {
									delegate.onNetUnavailable(false);
								}
							}
						});
					} else {
						final Map tempmap = map;
						ObserverManager.getInstance().post(new VersionedMessage() {
							@Override
							public void call() {
								if (delegate != null) {
									boolean result = parseData(tempmap);
									delegate.onFinish(result, true);
								}
							}
						});
					}
				}
			}
		});
	}
	
	/**
	 * Returns the full room list, not arrPartItems.
	 */
	@Override
	public ArrayList getItems() {
		return arrItems;
	}
}
