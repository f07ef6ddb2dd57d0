/*
 * Listens for the result of a music-pay package query on behalf of a MenuController. On success it
 * posts a message through ObserverManager. When that message runs, it stores a non-empty package
 * list on the user info, checks the VIP start dialog, then notifies every VIP observer that
 * loading is done.
 */
package cn.zenrevik.ui.fragment;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.observer2.VipMgrObserver;
import cn.zenrevik.mod.vipnew.dialog.VipNewDialogUtils;
import cn.zenrevik.ui.mine.AccessMusicPayListener;

import java.util.List;

class MenuController$8 implements AccessMusicPayListener {
  MenuController$8(MenuController controller) { this.controller = controller; }
  
  final MenuController controller;
  
  /**
   * Failure is ignored, so VIP observers are not notified on this path.
   */
  public void onFail() {}
  
  public void onSuccess(final List list) {
    ObserverManager.getInstance().post(new VersionedMessage()
          {
            public void call() {
              // A null or empty list skips the update but still reaches the notify step below.
              if (list != null && list.size() > 0) {
                UserManager.getUserInfo().setAllUserPackageInfo(list);
                VipNewDialogUtils.checkVipStartDialog();
              } 
              // tell every VIP observer that the package info is loaded
              ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_VIP, new Message2()
                    {
                      public void call() {
                        ((VipMgrObserver)this.ob).IVipMgrObserver_OnLoaded();
                      }
                    });
            }
          });
  }
}
