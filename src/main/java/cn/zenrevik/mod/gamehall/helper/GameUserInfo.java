/*
 * Exposes the app-wide user id from AppEnvironment to the game hall code.
 */
package cn.zenrevik.mod.gamehall.helper;

import cn.zenrevik.base.utils.AppEnvironment;

public class GameUserInfo {
	
	public GameUserInfo(){
		
	}
	
	public static String getUid() {
		return AppEnvironment.getUid();
	}
	
}
