/*
 * Converts the JSON text given to the constructor into a GameLoginResult: parse() reads the
 * loginSucc flag, then either the session fields or the failure reason, and returns a failed
 * result with an empty reason on blank or malformed input.
 */
package cn.zenrevik.mod.gamehall.h5sdk.parser;

import android.text.TextUtils;

import cn.zenrevik.mod.gamehall.h5sdk.bean.GameLoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * h5游戏登陆回调解析器
 *
 */
public class GameLoginResultParser {
	
	private String data;
	
	public GameLoginResultParser(String jsonStr) {
		super();
		this.data = jsonStr;
	}

	/**
	 * 解析json字符串
	 */
	public GameLoginResult parse() {
		GameLoginResult gameLoginResult = new GameLoginResult();
		// isEmpty covers null as well as "", so neither reaches the JSON constructor.
		if(TextUtils.isEmpty(data)) {
			gameLoginResult.setLoginSucc(false);
			gameLoginResult.setReason("");
		}else {
			try {
				JSONObject jsonObject = new JSONObject(data);
				boolean loginSucc = jsonObject.getBoolean("loginSucc");
				gameLoginResult.setLoginSucc(loginSucc);
				if(loginSucc) {
					// Every key below is required: a missing or mistyped one throws JSONException,
					// and the catch marks the login failed while fields already set keep their
					// values.
					gameLoginResult.setUserid(jsonObject.getInt("userid"));
					gameLoginResult.setName(jsonObject.getString("name"));
					gameLoginResult.setSessionid(jsonObject.getString("sessionid"));
					gameLoginResult.setLoginType(jsonObject.getString("loginType"));
					gameLoginResult.setActType(jsonObject.getString("actType"));
					gameLoginResult.setGuid(jsonObject.getLong("guid"));
					gameLoginResult.setGname(jsonObject.getString("gname"));
					gameLoginResult.setChannelExt(jsonObject.getString("channelExt"));
					gameLoginResult.setPars(jsonObject.getString("pars"));
					gameLoginResult.setScreenOrientation(jsonObject.getString("screenOrientation"));
					gameLoginResult.setChannelId(jsonObject.getString("channelId"));
					
					gameLoginResult.setKey(jsonObject.getString("key"));
					gameLoginResult.setThirdGid(jsonObject.getString("thirdGId"));
					gameLoginResult.setGameName(jsonObject.getString("gameName"));
				}else {
					// A failure reply without a reason key also ends in the catch, leaving an
					// empty reason.
					gameLoginResult.setReason(jsonObject.getString("reason"));
				}
			} catch (JSONException e) {
				gameLoginResult.setLoginSucc(false);
				gameLoginResult.setReason("");
				e.printStackTrace();
			}
		}
		return gameLoginResult;
	}

}
