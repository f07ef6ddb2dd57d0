/*
 * Declares login and logout result callbacks carrying a JSON string, and a status change callback
 * with the login flag and user name.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;

public interface UserInfoMgrObserver2 extends Observer{
	
	public void IUserInfoMgrObserver_OnLogin(boolean result, String jsonStr, String msg);
	public void IUserInfoMgrObserver_OnLogout(boolean result, String jsonStr, int errorMsg);
	public void IUserInfoMgrObserver_OnUserStatusChange(boolean isLogin, String userName);
}
