/*
 * Runs after the network check and opens the remote music list for the clicked item, using the id
 * and name of the item held by the click listener.
 */
package cn.zenrevik.sing.ui.adapter;

import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class RemoteMusicConnectListener implements BaseQukuFragment.OnClickConnectListener {
    final RemoteMusicClickListener host;

    RemoteMusicConnectListener(RemoteMusicClickListener host) {
        this.host = host;
    }

    @Override
    public void onClickConnect() {
        KSingNavigator.showRemoteMusicList(host.music.getId(), host.music.getName());
    }
}
