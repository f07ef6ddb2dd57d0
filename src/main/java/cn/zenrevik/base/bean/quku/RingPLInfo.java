package cn.zenrevik.base.bean.quku;

/** A ringtone list of the online library. */
public class RingPLInfo extends BaseQukuItemList {

	public RingPLInfo() {
		super(TYPE_RINGPL);
	}

	/** The text shown under the list in a list of items: its summary. */
	public String getRingListDesc() {
		return getSummary();
	}
}
