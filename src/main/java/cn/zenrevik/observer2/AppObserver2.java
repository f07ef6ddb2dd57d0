/*
 * Declares twelve abstract, void application-event callbacks, so an implementer must supply all of
 * them, even the ones it leaves empty.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.ui.fragment.MainController.Pages;

public interface AppObserver2 extends Observer {
	
	void IAppObserver_WelcomePageDisappear();
	
	void IAppObserver_InitFinished();

	void IAppObserver_OnForground();

	void IAppObserver_OnBackground();
	
	/**
	 * Both flags arrive in one call, so connection state and Wi-Fi state can be read together.
	 */
	void IAppObserver_NetworkStateChanged(boolean bConnected, boolean bWifi);
	
	void IAppObserver_OnLowMemory();
	
	void IAppObserver_OnUpdateDatabase();
	
	void IAppObserver_PrepareExitApp();

	void IAppObserver_PlayStateUpdate();

	void IAppObserver_SDCardStateChanged(boolean bMounted);
	
	void IAppObserver_OnNowplayingShow(boolean bShow);
	
	void IAppObserver_OnTabClicked(Pages tab);
}
