/*
 * Copies the app's database file into the directory returned by PathUtils.getDir(0), deleting any
 * earlier copy first; KuwoDatabaseHelper runs it on a worker thread in debug builds.
 */
package cn.zenrevik.base.database;

import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.player.App;

import java.io.File;

class BackupRunnable implements Runnable
{
  final KuwoDatabaseHelper helper;

  BackupRunnable(KuwoDatabaseHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public void run()
  {
    File dbFile = App.getInstance().getApplicationContext().getDatabasePath(KuwoDatabaseHelper.DB_NAME);
    // A missing database file means nothing is deleted or copied.
    if (dbFile.exists())
    {
      File destFile = new File(PathUtils.getDir(0), KuwoDatabaseHelper.DB_NAME);
      FileUtils.deleteFile(destFile.getPath());
      FileUtils.copyFile(dbFile, destFile);
    }
  }
}
