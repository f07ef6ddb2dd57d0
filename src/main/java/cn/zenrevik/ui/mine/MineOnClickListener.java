/*
 * Handles taps on two buttons: one plays offline music and logs a click event, the other plays
 * every local song, or shows a toast when there are none.
 */
package cn.zenrevik.ui.mine;

import android.view.View;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;

public class MineOnClickListener
  implements View.OnClickListener
{
  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    default:
      return;
    case R.id.iv_mine_offline_play:
      UserManager.getOfflineMusicManager().playOfflineMusic();
      EventStatistics.sendClickEvent(MainActivity.getInstance(), "点击播放免流量电台--我的");
      return;
    // This case has no body, so control leaves the switch into the local-music code below, while
    // any other id returns in default.
    case R.id.iv_mine_play:
    }
    MusicList list = UserManager.getLocalMusicManager().getAllMusics();
    // A null or empty list stops here, before the play mode is changed.
    if ((list == null) || (list.isEmpty()))
    {
      ToastUtils2.show("没有本地歌曲");
      return;
    }
    UserManager.getPlayControl().setPlayMode(3);
    UserManager.getLocalMusicManager().playMusic(list, -1);
  }
}
