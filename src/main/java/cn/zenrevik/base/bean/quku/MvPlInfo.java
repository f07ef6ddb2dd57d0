package cn.zenrevik.base.bean.quku;

/** An MV playlist of the online library. */
public class MvPlInfo extends BaseQukuItem {
	private String summary;

	public MvPlInfo() {
		super(TYPE_MVPL);
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/** The text shown under the list in a list of items: its summary. */
	public String getPlaylistDesc() {
		return summary;
	}
}
