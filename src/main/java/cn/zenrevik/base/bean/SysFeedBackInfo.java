package cn.zenrevik.base.bean;

/** Whether the app sends system feedback, and how often. */
public class SysFeedBackInfo {
	private boolean send;
	private int interval;

	public void setSend(boolean send) {
		this.send = send;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}
}
