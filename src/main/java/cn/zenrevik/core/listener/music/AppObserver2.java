/*
 * Gives every app event callback of the observer interface an empty body, so a subclass overrides
 * only the events it reacts to and the rest do nothing. A method added to the interface needs an
 * empty override here too, or this class stops compiling.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.ui.fragment.MainController.Pages;

/**
 * Empty AppObserver2 implementation. Subclasses override only the app events they handle.
 */
public class AppObserver2 implements cn.zenrevik.observer2.AppObserver2 {

    @Override
    public void IAppObserver_WelcomePageDisappear() {
    }

    @Override
    public void IAppObserver_InitFinished() {
    }

    @Override
    public void IAppObserver_OnForground() {
    }

    @Override
    public void IAppObserver_OnBackground() {
    }

    @Override
    public void IAppObserver_NetworkStateChanged(boolean bConnected, boolean bWifi) {
    }

    @Override
    public void IAppObserver_OnLowMemory() {
    }

    @Override
    public void IAppObserver_OnUpdateDatabase() {
    }

    @Override
    public void IAppObserver_PrepareExitApp() {
    }

    @Override
    public void IAppObserver_PlayStateUpdate() {
    }

    @Override
    public void IAppObserver_SDCardStateChanged(boolean bMounted) {
    }

    @Override
    public void IAppObserver_OnNowplayingShow(boolean bShow) {
    }

    @Override
    public void IAppObserver_OnTabClicked(Pages tab) {
    }
}
