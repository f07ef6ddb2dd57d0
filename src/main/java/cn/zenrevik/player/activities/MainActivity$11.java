/*
 * Deferred task that opens the flow page from the start entry point, passing the activity as
 * context and true as the last argument.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.mod.flow.unicom.UnicomFlowJavaScriptInterface;
import cn.zenrevik.ui.utils.JumperUtils;

class MainActivity$11 extends ObserverManager.Runner {
    final MainActivity activity;
    

    MainActivity$11(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void call() {
        JumperUtils.JumpToFlow(activity, UnicomFlowJavaScriptInterface.FLOW_FROM_START, true);
    }
}
