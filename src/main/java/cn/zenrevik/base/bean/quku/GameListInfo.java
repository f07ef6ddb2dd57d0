package cn.zenrevik.base.bean.quku;

/** A game list of the online library. */
public class GameListInfo extends BaseQukuItemList {

	public GameListInfo() {
		super(TYPE_GAME_LIST);
	}
}
