/*
 * Processes a heartbeat HTTP reply and hands the gifts it lists to room observers. A body is
 * handled only when the response is ok, has data, and its UTF-8 text contains "giftlist". It must
 * then parse as JSON with a giftlist array, or the JSONException is printed. The server time
 * systm, in seconds and defaulting to the current time, is queued for the current room info before
 * the list is read.
 */
package cn.zenrevik.show.mod.chat;

import android.util.Log;

import cn.zenrevik.base.bean.Plume;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.RoomEventObserver;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartBeatResultHandler extends BaseResultHandler {

	@Override
	protected void handleError() {
		
	}
	
	@Override
	public void parseResult(HttpResponse2 response) {
		if (response != null && response.isOk() && response.data != null) {
			String plumesResult = null;
			try {
				plumesResult = new String(response.data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			Log.e("show", "heart return:" + plumesResult);
			if (plumesResult.contains("giftlist")) {
				try {
					ArrayList<Plume> plumes = new ArrayList<Plume>(); 
					
					JSONObject jsonObject = new JSONObject(plumesResult);
					
					final long optLong = jsonObject.optLong("systm", System.currentTimeMillis() / 1000);
		        	
					ObserverManager.getInstance().asyncRun(new VersionedMessage() {
						@Override
						public void call() {
							UserManager.getRoomMgr().getCurrentRoomInfo().setSystm(optLong);
						}
					});
		        	
		        	JSONArray giftlist = jsonObject.getJSONArray("giftlist");
					if (giftlist != null && giftlist.length() != 0) { 
			        	// Entries that fail to read are skipped silently, and a missing cnt or gid
			        	// becomes "". A non-empty array notifies observers with the list, an empty
			        	// one with null.
			        	for (int i = 0; i < giftlist.length(); i++) {
			        		Plume plume = new Plume();
			        		try {
			        			JSONObject obj = giftlist.getJSONObject(i);
			        			plume.setCount(obj.optString("cnt", ""));
			        			plume.setGiftId(obj.optString("gid", ""));
			        			plumes.add(plume);
			        		} catch (Exception e) {
			        		} 
			        	}
			        	SendNotice.sendNotice_PlumesReceiveFinish(plumes); 
					}else{
						ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new Message2<RoomEventObserver>() {
							@Override
							public void call() {
								ob.IRoomEventObserver_Plume(null);
							}
						});
					}
				} catch (JSONException e) { 
					e.printStackTrace();
				}
			}
		}
	}

}
