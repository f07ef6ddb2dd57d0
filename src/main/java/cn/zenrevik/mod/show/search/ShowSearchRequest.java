/*
 * Runs one singer-name search off the main thread. It checks the network, fetches the search URL
 * for key and parses the JSON into Singer objects. It then posts a message that adds the rooms to
 * arrItems and reports to the delegate. parseData is static and depends only on the reply string.
 */
package cn.zenrevik.mod.show.search;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.mod.show.SingerRequest;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.show.base.bean.Singer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches the show's rooms by singer name. The reply is JSON with "status" ("1" is success) and
 * the rooms under "roomlist"; the result goes to the delegate on the main thread.
 */
public class ShowSearchRequest extends SingerRequest {

	/**
	 * Added to only inside the posted message and never cleared here, so a second startSearch on
	 * the same request appends its rooms after the first ones.
	 */
	public ArrayList arrItems = new ArrayList();
	String key;

	public ShowSearchRequest(String key) {
		this.key = key;
	}

	public void startSearch() {
		TaskExecutor.execute(ThreadType.IMMEDIATELY, new VersionedMessage() {
			@Override
			public void call() {
				// With no network nothing is requested; the delegate only hears
				// onNetUnavailable(false).
				if (!NetworkStateUtil.isAvailable()) {
					ObserverManager.getInstance().post(new VersionedMessage() {
						@Override
						public void call() {
							if (delegate != null) {
								delegate.onNetUnavailable(false);
							}
						}
					});
					return;
				}
				HttpResponse2 re = request(UrlManagerUtils2.getShowSearchUrl(key), 3);
				// items is null for a failed request and for a reply parseData rejects; an empty
				// list still counts as success.
				final ArrayList items = (re != null && re.isOk()) ? parseData(re.dataToString()) : null;
				ObserverManager.getInstance().post(new VersionedMessage() {
					@Override
					public void call() {
						if (items != null) {
							arrItems.addAll(items);
						}
						if (delegate != null) {
							delegate.onFinish(items != null, true);
						}
					}
				});
			}
		});
	}

	/** The rooms of the reply; null when it does not parse or reports failure. */
	static ArrayList parseData(String data) {
		if (data == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(data);
			// optString turns a numeric 1 into "1" as well, so both forms pass; a missing status
			// fails.
			if (!"1".equals(json.optString("status", ""))) {
				return null;
			}
			ArrayList items = new ArrayList();
			// A success reply without roomlist gives an empty list, not null.
			JSONArray rooms = json.optJSONArray("roomlist");
			if (rooms != null) {
				for (int i = 0; i < rooms.length(); i++) {
					// An entry that is not an object throws, and the catch turns the whole reply
					// into null.
					JSONObject obj = rooms.getJSONObject(i);
					Singer singer = new Singer();
					singer.setId(obj.optLong("id", 0));
					// Only name, logo and pic are URL-decoded; ownerid, livestatus and onlinecnt
					// are stored as sent.
					singer.setName(getDecode(obj.optString("name", "")));
					singer.setLogo(getDecode(obj.optString("logo", "")));
					singer.setPic(getDecode(obj.optString("pic", "")));
					singer.setOwnerid(obj.optString("ownerid", ""));
					singer.setLivestatus(obj.optString("livestatus", ""));
					singer.setOnlineCnt(obj.optString("onlinecnt", ""));
					items.add(singer);
				}
			}
			return items;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public ArrayList getItems() {
		return arrItems;
	}
}
