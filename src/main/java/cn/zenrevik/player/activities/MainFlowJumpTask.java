/*
 * Queued message that opens the flow page with the FLOW_FROM_START source tag, where the banner
 * click passes FLOW_FROM_BOTTOM_AD; both pass true as the final argument.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.mod.flow.unicom.UnicomFlowJavaScriptInterface;
import cn.zenrevik.ui.utils.JumperUtils;

class MainFlowJumpTask extends VersionedMessage {
    final MainActivity activity;

    MainFlowJumpTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // cn.zenrevik.observer.VersionedMessage
    public void call() {
        JumperUtils.JumpToFlow(this.activity, UnicomFlowJavaScriptInterface.FLOW_FROM_START, true);
    }
}
