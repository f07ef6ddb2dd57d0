/*
 * Runs uploadInfo, reports any Throwable, then clears uploaded so scheduleCollect can queue the
 * task again.
 */
package cn.zenrevik.base.utils;

final class InfoCollectTask implements Runnable{
	@Override
	public void run() {
		try {
			NetworkInfoCollector.uploadInfo();
		} catch (Throwable e) {
			KwDebug.classicAssert(false, e);
		}
		NetworkInfoCollector.uploaded = false;	
	}
}
