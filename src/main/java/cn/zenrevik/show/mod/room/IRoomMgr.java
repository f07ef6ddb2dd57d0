/*
 * Declares the room operations a room manager exposes: entering a room, loading its audience,
 * gifts, rankings and guardians, sign-in, coin claims, favourites and guardian purchases. It also
 * declares accessors for the current singer, room and cached gift data. The request methods return
 * nothing, which fits the handlers here that report their outcomes through SendNotice. It extends
 * Lifecycle.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public interface IRoomMgr extends Lifecycle{
	
	public void preEnterRoom(String v, String msg);

	/**
	 * 进入房间
	 */
	public boolean entryRoom(Singer mSinger);

	/**
	 * 获取观众列表
	 */
	public void getRoomAudience(String rid);

	public void getcoin(String price,String payType);
	/**
	 * 签到
	 */
	public void sign(String url, String session, String extra);
	/**
	 * 取得礼物列表
	 */
	public void getGiftList();
	/**
	 * 取得礼物列表
	 */
	public void getStoreGiftList(String rid ,String showid);

	public void fav(String roomName);

	public void unFav(String roomName);

	public void fav_XC(String showId);

	public void unFav_XC(String showId);
	/*
	 * 获取粉丝排行榜列表 
	 */
	public void getFansrank(RoomDefine.RankType type);
	
	/**
	 * This overload returns the audience list, while getRoomAudience(String) above takes a room id
	 * and returns nothing.
	 */
	public ArrayList<UserInfo> getRoomAudience();
	/*
	 * 获取守护相关信息
	 */
	public void getDefendLoad();
	/**
	 * 购买守护
	 * @param rid 房间号
	 */
	public void getBuyDefend(String rid,String endTime,String gid, String value);
	
	public void setSinger(Singer singer);

	public Singer getSinger();

	public GifInfo getGiftById(int giftId);
	
	public UserInfo getUserById(String giftId);

	public RoomInfo getCurrentRoomInfo();

	/**
	 * Declared with raw types, so callers must cast the contents.
	 */
	public HashMap getGiftData();

	public ArrayList getSuperAndWeekData();
}
