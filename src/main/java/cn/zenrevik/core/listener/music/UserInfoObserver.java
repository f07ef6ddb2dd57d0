/*
 * Gives every user info callback of the observer interface an empty body, so a subclass overrides
 * only the results it needs and the rest are ignored. The bodies keep no reference to any
 * argument, including the Bitmaps and UserPageInfo objects they receive. A method added to the
 * interface needs an empty override here as well.
 */
package cn.zenrevik.core.listener.music;

import android.graphics.Bitmap;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import java.util.List;

/**
 * Empty UserInfoObserver implementation. Subclasses override only the user info results they handle.
 */
public class UserInfoObserver implements cn.zenrevik.observer2.UserInfoObserver {

    @Override
    public void IUserInfoObserver_onUpdateOnlineStatusFinish(boolean result, int status,String message) {
    }

    @Override
    public void IUserInfoObserver_onUpdateMyFavCount(int num) {
    }

    @Override
    public void IUserInfoObserver_onUpdateUserHeaderImageFinish(boolean result, Bitmap bitmap,String path,String message) {
    }

    @Override
    public void IUserInfoObserver_onUpdateCallBackFinish(boolean result, Bitmap bitmap, String path,String message) {
    }

    @Override
    public void IUserInfoObserver_onUpdateNickNameFinish(boolean result,String nickName,String message) {
    }

    @Override
    public void IUserInfoObserver_onGetUserInfoFinish(boolean result,UserPageInfo userInfo,String message) {
    }

    /**
     * userPhotoList is a raw List, so an override must also declare the raw type; a List with a
     * type argument would clash with this method instead of overriding it.
     */
    @Override
    public void IUserInfoObserver_onGetUserPhotoInfoFinish(boolean result,List userPhotoList,String message) {
    }

    @Override
    public void IUserInfoObserver_onSendGiftFinish(boolean result,String nickName,String count,String message) {
    }

    @Override
    public void IUserInfoObserver_onMyInfoFinish(boolean result,UserPageInfo userInfo,String msg) {
    }

    @Override
    public void IUserInfoObserver_onLoginFinish(boolean result,UserPageInfo userInfo) {
    }

    @Override
    public void IUserInfoObserver_onSignFinish(boolean result,LoginInfo loginInfo,String msg) {
    }

    /**
     * obj is a plain Object, so an override has to cast it to whatever type the caller passes.
     */
    @Override
    public void IUserInfoObserver_onStatusShenheFinish(boolean result, Object obj) {
    }

    @Override
    public void IUserInfoObserver_onOutloginFinish(boolean result, LoginInfo loginInfo) {
    }

    @Override
    public void IUserInfoObserver_onPayFinish(boolean result, String order, String msg) {
    }
}
