package cn.zenrevik.base.bean.quku;

/** A game list of the online library. */
public class GameListInfo extends BaseQukuItem {
	private String summary;

	public GameListInfo() {
		super(TYPE_GAME_LIST);
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
