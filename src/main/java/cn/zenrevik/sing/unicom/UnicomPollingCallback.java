/*
 * Timer callback that rereads the stored plan state on each tick and decides whether polling goes
 * on. While the state stays not subscribed, it counts ticks in the manager's shared checkTime. The
 * timer stops on the tick after the count reaches 30. Any other state resets the count, stops the
 * timer and reruns the manager's check.
 */
package cn.zenrevik.sing.unicom;

import android.app.Activity;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.mod.flow.unicom.UnicomFlowResult.UnicomFlowState;

/**
 * 联通轮询回调
 * 
 */
class UnicomPollingCallback implements TimerListener {

	final UnicomFlowManager manager;
	final Activity activity;

	UnicomPollingCallback(UnicomFlowManager flowManager, Activity activity) {
		super();
		this.manager = flowManager;
		this.activity = activity;
	}

	@Override
	public void onTimer(CountdownTimer mTimer) {
		AppLogger.logWarn("UnicomFlow",
				"UnicomProxy [polling] mCheckTime:"
						+ manager.checkTime);
		manager.initFlowState();
		// 用户没有订购，继续轮询，计数达到30后停止轮询
		if (manager.getFlowState() == UnicomFlowState.NOT_SUB_USER) {
			if (manager.checkTime < 30) {
				manager.checkTime++;
			} else {
				mTimer.stop();
				manager.checkTime = 0;
			}
		} else {
			manager.checkTime = 0;
			mTimer.stop();
			// The state is no longer not subscribed here, so checkUnicomFlow takes the proxy
			// branch and does not restart polling.
			manager.checkUnicomFlow(activity);
		}
	}
}
