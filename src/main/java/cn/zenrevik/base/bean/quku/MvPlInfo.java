package cn.zenrevik.base.bean.quku;

/** An MV playlist of the online library. */
public class MvPlInfo extends BaseQukuItemList {

	public MvPlInfo() {
		super(TYPE_MVPL);
	}

	/** The text shown under the list in a list of items: its summary. */
	public String getPlaylistDesc() {
		return getSummary();
	}
}
