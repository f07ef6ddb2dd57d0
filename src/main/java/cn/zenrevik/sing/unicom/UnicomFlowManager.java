package cn.zenrevik.sing.unicom;

import android.app.Activity;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.mod.flow.FlowUtils.ApnType;
import cn.zenrevik.mod.flow.unicom.UnicomFlowResult.UnicomFlowState;
import cn.zenrevik.mod.flow.unicom.UnicomFlowUtils;

/**
 * 负责对UI指令做出响应、联通轮询
 * 
 */
public class UnicomFlowManager {
	/**
	 * All reads and writes of flowState go through this lock, on top of the volatile field.
	 */
	private static final Object stateLock = new Object();
	/**
	 * 单例对象
	 */
	private static UnicomFlowManager instance = new UnicomFlowManager();
	private volatile UnicomFlowState flowState;

	/**
	 * 私有构造，防止对象外部创建
	 */
	private UnicomFlowManager() {
		// The state is loaded from preferences once, when the singleton is created. The polling
		// callback and the plan page's bridge reload it later.
		initFlowState();
	}

	public static UnicomFlowManager getInstance() {
		return instance;
	}

	/**
	 * mTimer and checkTime are package-private because UnicomPollingCallback reads and changes
	 * them.
	 */
	CountdownTimer mTimer;

	/**
	 * 轮询请求次数
	 * 
	 */
	int checkTime = 0;

	/**
	 * 保存流量状态
	 */
	private void setFlowState(UnicomFlowState state) {
		synchronized (stateLock) {
			flowState = state;
		}
	}

	/**
	 * 初始化用户状态
	 */
	public final void initFlowState() {
		String userState = UnicomFlowUtils.loadUserStateByPrefence();
		AppLogger.logWarn("UnicomFlow",
				"UnicomProxy [initFlowState] userState by prefence:" + userState);
		// A missing or unrecognised stored value counts as NOT_SUB_USER.
		if ("subUser".equals(userState)) {
			setFlowState(UnicomFlowState.SUB_USER);
		} else if ("preSubUser".equals(userState)) {
			setFlowState(UnicomFlowState.PRE_SUB_USER);
		} else if ("unSubUser".equals(userState)) {
			setFlowState(UnicomFlowState.UNSUB_USER);
		} else {
			setFlowState(UnicomFlowState.NOT_SUB_USER);
		}
	}

	/**
	 * 启动轮询
	 */
	private void startPolling(Activity activity) {
		// Any running timer is stopped before a new one is made, so only one poll runs at a time.
		// The counter is reset only when a previous timer exists.
		if (mTimer != null) {
			checkTime = 0;
			mTimer.stop();
		}
		mTimer = new CountdownTimer(new UnicomPollingCallback(this, activity));
		mTimer.start(6000);
	}

	/**
	 * 获取用户操作状态
	 */
	final UnicomFlowState getFlowState() {
		synchronized (stateLock) {
			return flowState;
		}
	}

	/**
	 * The user's flow-plan state, for screens outside this package.
	 */
	public final UnicomFlowState getUnicomFlowState() {
		return getFlowState();
	}

	/**
	 * Called when the app exits. This code registers no airplane-mode receiver, so there is
	 * nothing to unregister.
	 */
	public final void stopAirModeReceiver() {
	}

	/**
	 * 开始进行操作
	 */
	public final void checkUnicomFlow(Activity activity) {
		// 有网络时才处理
		if (NetworkStateUtil.isAvailable()) {

			// A user without a subscription never gets a proxy. Polling runs only on a mobile
			// network, and it waits for the state to change.
			if (getFlowState() == UnicomFlowState.NOT_SUB_USER) {
				// 没有订购，停止代理，移动网络下启动轮询
				UnicomProxyUtils.stopProxy();
				if (FlowUtils.isMobileNetwork()) {
					startPolling(activity);
				}
			} else {
				// 移动网络下
				if (FlowUtils.isMobileNetwork()) {
					// 移动和电信接入点不代理
					ApnType apnType = FlowUtils.getApnAccessPoint();
					// Mobile and telecom access points always run without a proxy. Every other APN
					// uses the proxy cached in preferences.
					if((apnType == ApnType.MOBILE)
							|| (apnType == ApnType.TELECOM)){
						UnicomProxyUtils.stopProxy();
					}else{
						UnicomProxyUtils.startProxyByPreference(activity);
					}
				} else {
					// 非移动网络下，停止代理
					UnicomProxyUtils.stopProxy();
				}
			}
		}
	}
}
