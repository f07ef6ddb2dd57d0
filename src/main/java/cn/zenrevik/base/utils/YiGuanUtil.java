/*
 * Lazily created singleton that registers itself as a user-info observer when constructed. On a
 * successful login it calls processLogin with the application context. saveMultiDevFlag stores one
 * boolean in a private SharedPreferences file. release unregisters the observer.
 */
package cn.zenrevik.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.UserInfoMgrObserver2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.player.App;

/**
 * 易观处理类
 */
public class YiGuanUtil implements Lifecycle,UserInfoMgrObserver2{

	/**
	 * Never reset in this class, so after release getInstance still returns this same, now
	 * unregistered, object.
	 */
	private static YiGuanUtil instance = null;
	 
	private YiGuanUtil(){
		init();
	}
	
	/**
	 * Synchronized so that concurrent first calls build and register only one instance.
	 */
	public synchronized static YiGuanUtil getInstance(){
		if (instance == null){
			AppLogger.logWarn("YiGuanUtil", "new yiguanutil: ");
			instance = new YiGuanUtil();
		}
		AppLogger.logWarn("YiGuanUtil", "return yiguanutil");
		return instance;
	}

    @Override
    public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String uid, String msg) {
        // Failed logins are ignored.
        if (isSuccess) {
            Context context = App.getInstance().getApplicationContext();
            processLogin(context);
        }
    }

    @Override
    public void IUserInfoMgrObserver_OnLogout(boolean isSuccess, String uid, int ignore) {
    }

    @Override
    public void IUserInfoMgrObserver_OnUserStatusChange(boolean isVisiblePeople, String logMsg) {
    }
	
	public void attachContext(Context context){
	}
	
	public void saveMultiDevFlag(Context context, boolean type) {
		SharedPreferences sharedPref = context.getSharedPreferences("yiguan_sharedpref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("yiguan_user", type);
		// commit writes synchronously before returning; its boolean result is not checked.
		editor.commit();
		AppLogger.logWarn("YiGuanUtil", "save SharedPref isMultiDev: "+type);
	}
    public void processLogin(Context context){
		AppLogger.logWarn("YiGuanUtil", "process");
		
    }

    @Override
    public void init() {
	AppLogger.logWarn("YiGuanUtil", "attachMessage ");
    // Registration under OBSERVER_USERINFO is what routes the login callbacks here.
    ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_USERINFO, this);
    }

    @Override
    public void release() {
    ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_USERINFO, this);
    }

	
}
