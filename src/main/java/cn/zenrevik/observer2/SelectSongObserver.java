/*
 * Declares a callback for a song status JSONObject and three finish callbacks that each pass a
 * success flag plus the raw JSON string.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 选歌模块的观察者
 * 
 */
public interface SelectSongObserver extends Observer {

	public void ISelectSongObserver_onSongStatusMsg(JSONObject json);
	
	/**
	 * The ArrayList is raw, so its element types go unchecked.
	 */
	public void ISelectSongObserver_onGetSelectedSongFinish(boolean success,ArrayList list,String jsonStr);
	public void ISelectSongObserver_onGetRequestSongFinish(boolean success,ArrayList list,String jsonStr);
	public void ISelectSongObserver_onPaySongFinish(boolean success,String jsonStr);
	

}
