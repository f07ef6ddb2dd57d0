/*
 * Declares fourteen result callbacks for a user's online status, header image, nickname, page
 * info, photos, gifts, login, sign, logout and pay; thirteen begin with a boolean result and most
 * end with a message string.
 */
package cn.zenrevik.observer2;

import android.graphics.Bitmap;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;

import java.util.List;

public interface UserInfoObserver extends Observer{
	
	public void IUserInfoObserver_onUpdateOnlineStatusFinish(boolean result, int status,String message);
	public void IUserInfoObserver_onUpdateMyFavCount(int num);
	/**
	 * The header image arrives both as a Bitmap and as a path string, so a receiver can use either
	 * one.
	 */
	public void IUserInfoObserver_onUpdateUserHeaderImageFinish(boolean result, Bitmap bitmap,String path,String message);

	public void IUserInfoObserver_onUpdateCallBackFinish(boolean result, Bitmap bitmap, String path,String message);
	public void IUserInfoObserver_onUpdateNickNameFinish(boolean result,String nickName,String message);

	public void IUserInfoObserver_onGetUserInfoFinish(boolean result,UserPageInfo userInfo,String message);
	/**
	 * The photo List is raw, so its element types go unchecked.
	 */
	public void IUserInfoObserver_onGetUserPhotoInfoFinish(boolean result,List userPhotoList,String message);
	
	public void IUserInfoObserver_onSendGiftFinish(boolean result,String nickName,String count,String message);
	
	public void IUserInfoObserver_onMyInfoFinish(boolean result,UserPageInfo userInfo,String msg);
	
	public void IUserInfoObserver_onLoginFinish(boolean result,UserPageInfo userInfo);
	public void IUserInfoObserver_onSignFinish(boolean result,LoginInfo loginInfo,String msg);
	
	/**
	 * The payload is a plain Object, so a receiver must cast it to whatever type it expects.
	 */
	public void IUserInfoObserver_onStatusShenheFinish(boolean result, Object obj);
	public void IUserInfoObserver_onOutloginFinish(boolean result, LoginInfo loginInfo);
	
	public void IUserInfoObserver_onPayFinish(boolean result, String order, String msg);
}
