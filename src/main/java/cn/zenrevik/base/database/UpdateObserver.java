/*
 * Message posted by KuwoDatabaseHelper.onUpgrade; its call casts the receiving observer to
 * AppObserver2 and reports the database upgrade to it.
 */
package cn.zenrevik.base.database;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.core.listener.music.AppObserver2;

class UpdateObserver extends Message2
{
  final KuwoDatabaseHelper helper;

  UpdateObserver(KuwoDatabaseHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public void call()
  {
    ((AppObserver2)this.ob).IAppObserver_OnUpdateDatabase();
  }
}
