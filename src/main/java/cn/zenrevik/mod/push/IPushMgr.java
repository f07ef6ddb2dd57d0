package cn.zenrevik.mod.push;

import android.content.Context;

import cn.zenrevik.app.core.Lifecycle;

/**
 * 该类负责启动，停止PUSH服务
 */
public interface IPushMgr extends Lifecycle {

	 
	/**
	 * 停止push服务
	 */
	void stopPushService(Context context);

	/**
	 * 启动push服务
	 */
	void startPushService(Context context);

}
