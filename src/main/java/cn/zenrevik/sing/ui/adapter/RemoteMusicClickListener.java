/*
 * Click handler for a RemoteMusicAdapter row: it runs the network check on the main activity and,
 * through RemoteMusicConnectListener, opens the list for the music item it was built with.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingRomoteMusic;
import cn.zenrevik.sing.util.SingUtils;

class RemoteMusicClickListener implements View.OnClickListener {
    final RemoteMusicAdapter adapter;
    final KSingRomoteMusic music;

    RemoteMusicClickListener(RemoteMusicAdapter adapter,
                             KSingRomoteMusic music) {
        this.adapter = adapter;
        this.music = music;
    }

    @Override
    public void onClick(View v) {
        MainActivity mainActivity = MainActivity.getInstance();
        SingUtils.checkNetworkThen(mainActivity, new RemoteMusicConnectListener(this));
    }
}
