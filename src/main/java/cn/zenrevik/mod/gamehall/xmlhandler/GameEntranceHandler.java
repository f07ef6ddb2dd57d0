/*
 * Turns a parsed XML reply into one GameEntrance held in the public entrance field: a gameUser
 * element sets the user flag, gameList supplies the time, and each game element appends one
 * GameEntranceInfo to entrance.list. Both callbacks do nothing unless isInSuccess() is true.
 * endElement copies entrance into gameEntrance after every closing tag, so it is set once any
 * element has closed.
 */
package cn.zenrevik.mod.gamehall.xmlhandler;

import cn.zenrevik.mod.gamehall.bean.GameEntrance;
import cn.zenrevik.mod.gamehall.bean.GameEntrance.GameEntranceInfo;

import org.xml.sax.Attributes;

public class GameEntranceHandler extends BaseXmlHandler {
	private static final String NODE_GAME = "game";
	private static final String NODE_GAMEUSER="gameUser";
	private static final String NODE_GAMELIST="gameList";

	private static final String ATTR_TIME="time";
	private static final String ATTR_TYPE="type";

	private static final String ATTR_TITLE="title";
	private static final String ATTR_DESC="desc";
	private static final String ATTR_ICON="icon";
	private static final String NODE_WEB_GAME = "h5";
	private static final String ATTR_WEBURL="url";

	private static final String ATTR_ID="id";
	private static final String ATTR_NAME="name";
	private static final String ATTR_PACK="pack";
	private static final String ATTR_SDKTYPE="sdktype";

	public GameEntrance entrance=new GameEntrance();

	public GameEntranceHandler(int type) {
		super(type);
	}
	@Override
	public void endElement(String localName) {
		if (isInSuccess()) {
			gameEntrance=entrance;
		}
	}

	@Override
	protected void startElement(String localName, String qName, Attributes attrs) {
		if (isInSuccess()) {
			if (NODE_GAMEUSER.equals(localName)) {
			    String type=attrs.getValue(ATTR_TYPE);
				// Only the exact value "1" sets the flag; a missing or any other value leaves it
				// false.
				entrance.isGameUser="1".equals(type);
			}else if (NODE_GAMELIST.equals(localName)) {
			    entrance.time=attrs.getValue(ATTR_TIME);
			} else if (NODE_GAME.equals(localName)) {
				GameEntranceInfo info = new GameEntranceInfo();
				info.setName(attrs.getValue(ATTR_TITLE));
				info.setDescription(attrs.getValue(ATTR_DESC));
				info.setImageUrl(attrs.getValue(ATTR_ICON));
				info.setQukuItemType("game_entrance");

				info.ids=attrs.getValue(ATTR_ID);
				info.gName=attrs.getValue(ATTR_NAME);
				info.pack=attrs.getValue(ATTR_PACK);
				info.type=attrs.getValue(ATTR_TYPE);
				// A numeric id is kept only for entries whose type is "game": type="game" with
				// id="123" gives 123, while an entry of another type, or one with a missing or
				// unparsable id, keeps 0 because the exception from Long.valueOf is caught.
				long id=0L;
				if("game".equals(info.type)){
					try {
						id=Long.valueOf(info.ids);
					}catch(Exception e){

					}
				}
				info.setId(id);
				entrance.list.add(info);
			}
		}
	}

}
