/*
 * Collects recommended games from XML into the inherited gameRecommendInfo list, and acts only
 * while isInSuccess() is true. A GameList element, matched in any letter case, starts a new list.
 * Each game_node builds a GameRecommendInfo that wraps a GameInfo read from the same attributes,
 * and the closing game_node tag appends the wrapper. A later GameList element replaces the list
 * built so far.
 */
package cn.zenrevik.mod.gamehall.xmlhandler;

import android.text.TextUtils;

import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.gamehall.bean.GameRecommendInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class GameRecommendInfoHandler extends BaseXmlHandler {
	private static final String NODE_GAMEINFO = "game_node";
	private static final String NODE_GAMELIST = "GameList";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_ID = "id";
	private static final String ATTR_SIZE = "size";
	private static final String ATTR_NUMBER = "num";
	private static final String ATTR_VERSION = "version";
	private static final String ATTR_TYPE = "game_type";
	private static final String ATTR_IMG = "img";
	private static final String ATTR_RECIMG = "rec_img";
	private static final String ATTR_DESC = "desc";
	private static final String ATTR_RECDESC = "rec_desc";
	private static final String ATTR_URL = "url";
	private static final String ATTR_NETTYPE = "net_type";
	private static final String ATTR_PACKAGE = "package";
	private static final String ATTR_GAMECLIENTTYPE ="game_client_type";
    private static final String ATTR_H5URL ="h5url";
    private static final String ATTR_SDK_TYPE="sdk_type";

	/**
	 * Wrapper being built between a game_node start tag and its end tag.
	 */
	private GameRecommendInfo gameInfo;

	public GameRecommendInfoHandler(int type) {
		super(type);
	}

	@Override
	protected void endElement(String localName) {
		if (isInSuccess()) {
			if (NODE_GAMEINFO.equals(localName)) {
				// A game_node seen before any GameList element is dropped if gameRecommendInfo is
				// still null at that point.
				if (gameInfo != null && gameRecommendInfo != null) {
					gameRecommendInfo.add(gameInfo);
					gameInfo = null;
				}
			}
		}
	}

	@Override
	protected void startElement(String localName, String qName,
			Attributes attributes) {
		if (isInSuccess()) {
			if (NODE_GAMELIST.equalsIgnoreCase(localName)) {
				gameRecommendInfo= new ArrayList<GameRecommendInfo>();
			} else if (NODE_GAMEINFO.equals(localName)) {
				gameInfo = new GameRecommendInfo();

				// The plain game fields go into this GameInfo, while net_type, rec_img and
				// rec_desc go onto the wrapper; the game's type comes from the game_type
				// attribute.
				GameInfo sectionGameInfo=new GameInfo();
				// id
				String idValue = attributes.getValue(ATTR_ID);
				// A missing or empty id becomes -1; a non-numeric id or num throws
				// NumberFormatException from parseInt.
				if (!TextUtils.isEmpty(idValue)) {
					sectionGameInfo.setId(Integer.parseInt(idValue));
				} else {
					sectionGameInfo.setId(-1);
				}
				// name
				sectionGameInfo.setName(attributes.getValue(ATTR_NAME));
				// image
				sectionGameInfo.setImageUrl(attributes.getValue(ATTR_IMG));
				// img fills both the image URL and the big banner icon URL.
				sectionGameInfo.mBannerBigIconUrl=attributes.getValue(ATTR_IMG);
				// desc
				sectionGameInfo.setDesc(attributes.getValue(ATTR_DESC));
				// size
				sectionGameInfo.setSize(attributes.getValue(ATTR_SIZE));

				sectionGameInfo.setGameType(attributes.getValue(ATTR_TYPE));

				String countValue = attributes.getValue(ATTR_NUMBER);
				if (!TextUtils.isEmpty(countValue)) {
					sectionGameInfo.setNumber(Integer.parseInt(countValue));
				}

				// downurl
				sectionGameInfo.setUrl(attributes.getValue(ATTR_URL));
				sectionGameInfo.setVersion(attributes.getValue(ATTR_VERSION));	
				sectionGameInfo.setPackageName(attributes.getValue(ATTR_PACKAGE));		
				sectionGameInfo.setGameClientType(attributes.getValue(ATTR_GAMECLIENTTYPE));
				sectionGameInfo.setH5Url(attributes.getValue(ATTR_H5URL));
				sectionGameInfo.setSdkType(attributes.getValue(ATTR_SDK_TYPE));
				
				gameInfo.setNetType(attributes.getValue(ATTR_NETTYPE));
				gameInfo.setRecImg(attributes.getValue(ATTR_RECIMG));
				gameInfo.setRecDesc(attributes.getValue(ATTR_RECDESC));
				gameInfo.setGameInfo(sectionGameInfo);			
			} 
		}
	}

}
