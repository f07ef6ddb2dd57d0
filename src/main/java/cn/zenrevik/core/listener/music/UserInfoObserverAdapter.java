/*
 * No-op UserInfoMgrObserver2 for logout, login, SMS send, registration, user status and user-info
 * updates; each callback returns at once.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.observer2.UserInfoMgrObserver2;

public class UserInfoObserverAdapter implements UserInfoMgrObserver2 {

    @Override
    public void IUserInfoMgrObserver_OnLogout(boolean bSuccess, String nextStep, int errorCode) {

    }

    @Override
    public void IUserInfoMgrObserver_OnLogin(boolean success, String nextStep, String openId) {

    }

    public void IUserInfoMgrObserver_OnSendRegSms(boolean success, String nextStep, String mobile) {

    }

    public void IUserInfoMgrObserver_OnReg(boolean success, String nextStep, String msg) {

    }

    @Override
    public void IUserInfoMgrObserver_OnUserStatusChange(boolean success, String nextStep) {

    }

    public void IUserInfoMgrObserver_updateUserInfo(boolean bSuccess, String errorStr1, String errorStr2) {

    }
}
