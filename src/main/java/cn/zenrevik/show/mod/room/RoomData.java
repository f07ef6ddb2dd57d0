/*
 * Holds the current room's state in one process-wide instance: room info, the audience list with
 * an id index, admins, gift categories and the offset between local and server clocks. Reply
 * handlers replace whole collections through the setters. updateUsers applies incremental join and
 * leave pushes to the stored audience list. Readers get filtered or re-keyed views. Public methods
 * other than getInstance and getSystm are synchronized on the instance, so pushes and reads don't
 * interleave. setRoomInfo records the clock offset and then drops gifts outside their time
 * windows, so gift times are compared against estimated server time.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomData {
	static RoomData _instance = new RoomData();

	public static RoomData getInstance() {
		return _instance;
	}

	RoomInfo roomInfo;
	/**
	 * The full audience list, sorted by UserInfo.richComparator. Null means no audience has been
	 * loaded: getAllUser then reports null, and updateUsers does nothing.
	 */
	ArrayList all;
	/**
	 * Index from user id to the same UserInfo objects that all holds; setAllUser and updateUsers
	 * keep it in step with all.
	 */
	HashMap userSet;
	ArrayList admin;
	
	/**
	 * Gift categories keyed by string category id, each holding a list of GifInfo. The map is held
	 * by reference, so refrenshGiftData prunes the caller's lists in place.
	 */
	HashMap giftList;
	String superGift;
	String weekGiftStr;
	/**
	 * Local seconds minus server seconds; zero means the offset has not been recorded yet.
	 */
	long timediff = 0;
	/**
	 * Set once gifts have been pruned by time, so pruning runs at most once per instance.
	 */
	boolean hasRefrensh = false;
	long systm = 0;

	public synchronized ArrayList getAdmin() {
		return new ArrayList(admin);
	}

	public synchronized ArrayList getAllUser() {
		ArrayList ret = new ArrayList();
		if (all != null){
			for(Object obj:all){
				UserInfo user = (UserInfo)obj;
				// Keeps users whose online status is "1" or whose role is "11", in stored sort
				// order, in a new list that callers can change freely.
				if ("1".equals(user.getOnlinestatus())||"11".equals(user.getRole())){
					ret.add(user);
				}
			}
		}else{
			// Returns null rather than an empty list when no audience has been set.
			ret = null;
		}
		
		return ret;

	}

	public synchronized GifInfo getGiftById(int id) {
		if (giftList == null)
			return null;
		for (Iterator iter = giftList.entrySet().iterator(); iter.hasNext();) {
			Map.Entry element = (Map.Entry) iter.next();
			ArrayList values = (ArrayList) element.getValue();
			if (values != null)
			{
				for (Iterator iterator = values.iterator(); iterator.hasNext();) {
					GifInfo g = (GifInfo) iterator.next();
					if (id == g.getId())
						return g;
				}
			}
		}
		// Ids 60 and 91 fall back to a placeholder GifInfo with only name and id set, when no
		// loaded category holds them.
		if (id == 60) {
			GifInfo g = new GifInfo();
			g.setName("羽毛");
			g.setId(60);
			return g;
		}
		if (id == 91) {
			GifInfo g = new GifInfo();
			g.setName("金羽毛");
			g.setId(91);
			return g;
		}
		return null;
	}

	public synchronized HashMap getGiftList() {
		if (giftList == null)
		{
			return null;
		}
		// Re-keys a fixed set of categories from String to Integer keys; a category missing from
		// the loaded map maps to null.
		HashMap ret = new HashMap();
		ret.put(1, giftList.get("1"));
		ret.put(2, giftList.get("2"));
		ret.put(4, giftList.get("4"));
		ret.put(5, giftList.get("5"));
		ret.put(6, giftList.get("6"));
		ret.put(18, giftList.get("18"));
		ret.put(19, giftList.get("19"));
		ret.put(60, giftList.get("60"));
		
		return ret;
		
	}

	public synchronized RoomInfo getRoomInfo() {
		return roomInfo;
	}

	ArrayList storeGiftList;
	public synchronized ArrayList getStoreGiftList() {
		return storeGiftList;
	}

	public synchronized ArrayList getSuperAndWeekGift() {
		ArrayList ret = new ArrayList();
		ret.add(superGift);
		ret.add(weekGiftStr);
		return ret;
	}

	/**
	 * Estimates server time in seconds. For example, an offset of 100 recorded earlier and a local
	 * time of 1000 give 900.
	 */
	public long getSystm(){
		if (timediff==0)
			return System.currentTimeMillis()/1000;
		return System.currentTimeMillis()/1000 - timediff;
	}
	
	public synchronized UserInfo getUserById(String id) {
		if(userSet==null){
			return null;
		}else{
			return (UserInfo)userSet.get(id);
		}
		
	}

	public synchronized void refrenshGiftData() {
		if (hasRefrensh)
			return;

		if(giftList!=null){
			long cursystm = getSystm();
			for (Iterator iter = giftList.entrySet().iterator(); iter.hasNext();) {
				Map.Entry element = (Map.Entry) iter.next();
				ArrayList values = (ArrayList) element.getValue();
				if (values != null)
				{
					for (Iterator iterator = values.iterator(); iterator.hasNext();) {
						GifInfo g = (GifInfo) iterator.next();
						
						// A gift is kept only when starttm <= now <= endtm in server seconds. With
						// now at 900, a gift starting at 950 or ending at 850 is removed.
						if(g.getStarttm()>cursystm||g.getEndtm()<cursystm){
							iterator.remove();
						}
					}
				}
			}
			// The flag is set only when a gift list was present. If room info arrives before the
			// gifts, a later setRoomInfo call still prunes.
			hasRefrensh = true;
		}
		
		
	}

	public synchronized void setAdmin(ArrayList admin) {
		this.admin = admin;
	}

	public synchronized void setAllUser(ArrayList all) {
		this.all = all;
		// A null list clears the audience but leaves the previous id index in place.
		if(this.all!=null){
			if(userSet!=null){
				userSet.clear();
			}
			userSet = new HashMap();
			// Sorts the caller's list itself, since all refers to it, then rebuilds the id index
			// from it.
			Collections.sort(all, UserInfo.richComparator);
			syncChatId(all);
		}
		
		
	}

	private void syncChatId(ArrayList all) {
		// Placeholder id compared against user ids when no singer is known.
		String id = "@@@";
		UserInfo curSinger = null;
		if (roomInfo!=null && roomInfo.getSingerInfo()!=null){
			curSinger = roomInfo.getSingerInfo();
			id = curSinger.getId();
		}

		
		for (Iterator iterator = all.iterator(); iterator.hasNext();) {
			UserInfo u = (UserInfo) iterator.next();
			if (id.equals(u.getId()))
			{
				// Copies the chat id from the matching audience entry onto the room's singer
				// object.
				curSinger.setChatid(u.getChatid());
			}
			userSet.put(u.getId(), u);
			
		}
		
		
	}

	public synchronized void setGiftList(HashMap list, String superStr,
			String weekGiftStr) {
		this.giftList = list;
		this.superGift = superStr;
		this.weekGiftStr = weekGiftStr;
	}

	public synchronized void setRoomInfo(RoomInfo roomInfo) {
		this.roomInfo = roomInfo;
		// Only the first call records the offset. Later room info leaves it unchanged unless the
		// offset came out as zero.
		if(timediff==0){
			//第一次进入房间的时候录下服务器时间，和本地时间之差
			systm = roomInfo.getSystm();
			timediff = System.currentTimeMillis()/1000 - systm ;
		}
		// Pruning runs after the offset is known, so gift windows are compared against estimated
		// server time.
		refrenshGiftData();
		
	}

	public synchronized void setStoreGiftList(ArrayList array) {
		storeGiftList = array;
		
	}

	public synchronized void updateUsers(JSONObject json) {
		if(json==null||all==null){
			return;	
		}
		try {
			// Expects {"userlist":[{"type":..., "user":[...]}]}. Type "1" adds users, type "2"
			// removes them, and other types are ignored.
			JSONArray array = json.getJSONArray("userlist");
			for(int i = 0;i<array.length();i++){
				JSONObject js = array.getJSONObject(i);
				
				if(js.has("user")&&js.has("type")){
					String oper = js.getString("type");
					JSONArray us = js.getJSONArray("user");
					for (int j = 0; j < us.length(); j++) {
						JSONObject userjs = us.getJSONObject(j);
						
						// A missing onlinestatus counts as "1". Users with any other status are
						// skipped, for removal as well as for adding.
						if(!"1".equals(userjs.optString("onlinestatus", "1"))){
							continue;
						}
						
						UserInfo u = UserInfo.fromJS(userjs);
						if (oper.equalsIgnoreCase("1")){
							// A user whose id is already indexed is not added again.
							if(!userSet.containsKey(u.getId())){
								all.add(u);
								userSet.put(u.getId(), u);
							}
						}else if(oper.equalsIgnoreCase("2")){
							ArrayList tmpLst = new ArrayList();
							for (Iterator iterator = all.iterator(); iterator.hasNext();) {
								UserInfo member = (UserInfo) iterator.next();
								if (member.getId().equals(u.getId()))
								{
									tmpLst.add(member);
								}
							}
							// Only the first entry with a matching id is removed from the list and
							// the index.
							if (tmpLst.size()>0)
							{
								all.remove(tmpLst.get(0));
								userSet.remove(((UserInfo) tmpLst.get(0)).getId());
							}
						}
					}
				}				
			}
		} catch (JSONException e1) {
			// A parse error stops the remaining entries. Changes already applied stay, and the
			// list is still re-sorted.
			e1.printStackTrace();
		}
		Collections.sort(all, UserInfo.richComparator);
	}

}
