/*
 * Queued message that marks the start ad type as KUWO and then shows the start ad; the type is set
 * first so it is in place when showStartAd runs.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.mod.welcome.TableScreenAd;

class TableScreenAdShowTask extends VersionedMessage {
    final TableScreenAdTrigger trigger;

    TableScreenAdShowTask(TableScreenAdTrigger tableScreenAdTrigger) {
        this.trigger = tableScreenAdTrigger;
    }

    @Override // cn.zenrevik.observer.VersionedMessage
    public void call() {
        this.trigger.activity.tableScreenAdType = TableScreenAd.TableScreenAdType.KUWO;
        this.trigger.activity.showStartAd();
    }
}
