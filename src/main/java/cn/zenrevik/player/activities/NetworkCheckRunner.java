/*
 * Deferred task queued by MainActivityAppObserver after each network change. It sends offline logs
 * only if the network is available when it runs, so if the connection drops before then the send
 * is skipped.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.log2.OfflineLogger;
import cn.zenrevik.base.utils.NetworkStateUtil;

class NetworkCheckRunner extends VersionedMessage
{

    @Override
    public void call()
    {
        if (NetworkStateUtil.isAvailable())
        {
            OfflineLogger.sendOfflineLogs();
        }
    }

    final MainActivityAppObserver appObserver;

    NetworkCheckRunner(MainActivityAppObserver mainactivityappobserver)
    {
        super();
        appObserver = mainactivityappobserver;
    }
}
