/*
 * Stand-in for the iResearch app tracker SDK: the callback the app hands to IRMonitor.Init. The
 * stand-in monitor sends nothing, so it never calls it.
 */
package cn.com.iresearch.mapptracker;

public interface IRCallBack {

	void preSend();

	void sendSuccess();

	void sendFail(String reason);
}
