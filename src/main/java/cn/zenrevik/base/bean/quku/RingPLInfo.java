package cn.zenrevik.base.bean.quku;

/** A ringtone list of the online library. */
public class RingPLInfo extends BaseQukuItem {
	private String summary;

	public RingPLInfo() {
		super(TYPE_RINGPL);
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/** The text shown under the list in a list of items: its summary. */
	public String getRingListDesc() {
		return summary;
	}
}
