/*
 * Parses the room-entry reply into a RoomInfo with its live stream and chat channel details, then
 * stores it in the RoomData singleton. Status 1 stores the room and then reports EntrySuccess("0",
 * null). Status 29 reports EntrySuccess with the reply's type and value and stores nothing. Every
 * other status reports EntryFail with that status and the decoded statusdesc. Local errors use
 * negative codes: -1 for a bad response, -2 for an encoding error and -3 for malformed JSON or a
 * missing required field.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.show.base.bean.ChatInfo;
import cn.zenrevik.show.base.bean.LiveInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryRoomHandler extends BaseResultHandler{
	
	@Override
	public void parseResult(HttpResponse2 result) {
		if (result != null && result.isOk() && result.data != null) {
			String content = "";
			try {
				content = new String(result.data, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				SendNotice.SendNotice_EntryFail(-2, null);
				return;
			}
			
			try {
				JSONObject jsRoot = new JSONObject(content);
				
				int status = jsRoot.getInt("status");
				// Read before status is checked, so a reply without "systm" fails with -3 even
				// when its status is an error code.
				long time=jsRoot.getLong("systm"); 	//服务器当前时间
				if(status == 1){
					RoomInfo info = new RoomInfo(); 
					
					LiveInfo liveInfo = new LiveInfo();
					ChatInfo chatInfo = new ChatInfo();

					
					// The room, live, chatroom, channel, login and join objects and their get*
					// fields are required; any one missing aborts the whole parse with -3.
					JSONObject jsRoom = jsRoot.getJSONObject("room");   // 基本房间信息

					info.setSystm(time);
					info.setRole(jsRoot.getString("role"));
					info.setRoomwhisper(jsRoot.getString("roomwhisper"));
					info.setRoomId(jsRoom.getString("id"));
					info.setOnlinecnt(jsRoom.getString("onlinecnt"));
					info.setLivestatus(jsRoom.optString("livestatus", ""));
					info.setName(URLDecoder.decode(jsRoom.optString("name", "")));
					info.setLogo(jsRoom.optString("logo", ""));
					info.setRoomType(jsRoom.optString("roomtype", ""));
					String roomType = jsRoom.optString("roomtype", "");
					JSONObject jslive = jsRoot.getJSONObject("live");   // 视频信息
					
					// The live owner id comes from the room object, not from the live object.
					liveInfo.setId(jsRoom.getString("ownerid"));
					liveInfo.setMd5(jslive.getString("md5"));
					liveInfo.setOp(jslive.getString("op"));
					liveInfo.setTm(jslive.getString("tm"));
					liveInfo.setUrl(jslive.getString("url"));
					info.setLiveInfo(liveInfo);

					JSONObject jschat = jsRoot.getJSONObject("chatroom"); // 聊天房间信息
					
					// The chat id is read from the root object, not from "chatroom".
					chatInfo.setChatid(jsRoot.getString("chatid"));
					chatInfo.setIp(jschat.getString("ip"));
					chatInfo.setPort(jschat.getString("port"));
					chatInfo.setTm(jschat.getString("tm"));

					JSONObject jschannel = jschat.getJSONObject("channel");	// channel
					
					JSONObject jslogin = jschannel.getJSONObject("login");		//登录信息
					chatInfo.setLogin_id(jslogin.getString("id"));
					chatInfo.setLogin_sig(jslogin.getString("sig"));
					// The chat name is URL-encoded here, while the room name above is URL-decoded.
					chatInfo.setChatname(URLEncoder.encode(jslogin.getString("chatname")));

					
					JSONObject jsjoin = jschannel.getJSONObject("join");		//加入信息
					chatInfo.setJoin_id(jsjoin.getString("id"));
					chatInfo.setJoin_sig(jsjoin.getString("sig"));
					
					info.setChatInfo(chatInfo);

					 // 用户信息 


					JSONObject jsUserObject = jsRoot.optJSONObject("user");
					JSONObject jscontest = null;
					

					if(null != jsUserObject){
						info.setSingerInfo(UserInfo.fromJS(jsUserObject));
						 // 比赛信息
						jscontest = jsUserObject.optJSONObject("contest");
					}

					if(null != jscontest){
						info.setCurround(jscontest.optString("curround",""));
						info.setVotegid(jscontest.optString("votegid",""));
						info.setVotecoin(jscontest.optString("votecoin",""));
					}
					// The room is stored before the success notice at the end is sent.
					RoomData.getInstance().setRoomInfo(info);
				}else if(status==29){
					SendNotice.SendNotice_EntrySuccess(jsRoot.optString("type", ""), jsRoot.optString("value", ""));
					return;
				}else{	//异常处理
					String text = URLDecoder.decode(jsRoot.optString("statusdesc", ""));
					SendNotice.SendNotice_EntryFail(status, text);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				SendNotice.SendNotice_EntryFail(-3, null);
				return;
			}
			SendNotice.SendNotice_EntrySuccess("0", null);
				
		}else{
			SendNotice.SendNotice_EntryFail(-1, null);
		}
	}

	@Override
	protected void handleError() {
		
	}
}
