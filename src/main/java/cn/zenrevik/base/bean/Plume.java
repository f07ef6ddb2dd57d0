package cn.zenrevik.base.bean;

/** Flowers counted for a show room by the heartbeat: the gift id (its type) and the count. */
public class Plume {
	private String giftId;
	private String count;

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/** The gift id: "91" gold flowers, "60" flowers. */
	public String getType() {
		return giftId;
	}

	public String getNum() {
		return count;
	}
}
