package cn.zenrevik.base.bean.vipnew;

/** One VIP package of the user: its type and state, expiry, and how many downloads it allows. */
public class VipUserInfo {
	public String packageName;
	public String vipType;
	/** 0 is in force. */
	public int state;
	public String expireDate;
	/** Seconds of server time. */
	public long expireTime;
	public int totalCount;
	public int usedCount;
	public int totalCost;
	public int totalLeftCost;
	public String sendInfo;
	public String upgradeInfo;
}
