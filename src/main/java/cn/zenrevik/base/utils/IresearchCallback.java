/*
 * Receives the tracker's send callbacks and writes one debug line per phase under the
 * IresearchUtil tag. The failure reason is not logged.
 */
package cn.zenrevik.base.utils;

import android.util.Log;

import cn.com.iresearch.mapptracker.IRCallBack;

final class IresearchCallback implements IRCallBack {
	@Override
	public void sendFail(String reason) {
		Log.d("IresearchUtil", "数据准备失败");
	}

	@Override
	public void sendSuccess() {
		Log.d("IresearchUtil", "数据发送成功");
	}

	@Override
	public void preSend() {
		Log.d("IresearchUtil", "数据准备发送");
	}
}
