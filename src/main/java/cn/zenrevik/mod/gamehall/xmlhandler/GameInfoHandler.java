/*
 * Fills the inherited gameRootInfo with sections of games read from XML, and acts only while
 * isInSuccess() is true. A section element, matched in any letter case, creates sectionInfo from
 * its attributes, and each game_node inside it builds gameInfo. Closing tags move data upward: the
 * end of a game_node adds the game to the current section, and the end of a section adds it to
 * gameRootInfo, logs the running counts and clears sectionInfo. This handler never assigns
 * gameRootInfo itself; while it is null, finished sections are not added.
 */
package cn.zenrevik.mod.gamehall.xmlhandler;

import android.text.TextUtils;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.gamehall.bean.GameSectionInfo;

import org.xml.sax.Attributes;

public class GameInfoHandler extends BaseXmlHandler {
	private static final String NODE_GAMEINFO = "game_node";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_ID = "id";
	private static final String ATTR_GAMETYPE = "game_type";
	private static final String ATTR_IMG = "img";
	private static final String ATTR_DESC = "desc";
	private static final String ATTR_RANK = "rank";
	private static final String ATTR_NUMBER = "num";
	private static final String ATTR_SIZE = "size";
	private static final String ATTR_URL = "url";
	private static final String ATTR_VERSION = "version";
	private static final String ATTR_PACKAGE = "package";
	private static final String ATTR_GAMECLIENTTYPE ="game_client_type";
	private static final String ATTR_H5URL ="h5url";
	private static final String ATTR_TAGID = "tag_id";
	private static final String ATTR_PHRASE = "phrase";
	private static final String ATTR_SDK_TYPE="sdk_type";
	private static final String NODE_SECTION = "section";
	private static final String ATTR_COUNT = "count";
	private static final String ATTR_TOTAL = "total";
	private static final String ATTR_RESULT_COUNT = "result_count";
	private static final String ATTR_START = "start";
	private static final String ATTR_TYPE = "type";

	/**
	 * Game currently open between a game_node start tag and its end tag.
	 */
	private GameInfo gameInfo;

	public GameInfoHandler(int type) {
		super(type);
	}

	@Override
	protected void endElement(String localName) {
		if (isInSuccess()) {
			if (NODE_GAMEINFO.equals(localName)) {
				// A game_node outside any section is not added, since sectionInfo is null then;
				// the leftover gameInfo is replaced at the next game_node start.
				if (gameInfo != null && sectionInfo != null) {
					sectionInfo.addGameInfo(gameInfo);
					gameInfo = null;
				}
			} else if (NODE_SECTION.equalsIgnoreCase(localName)) {
				if (sectionInfo != null && gameRootInfo != null) {
					gameRootInfo.addSectionInfo(sectionInfo);		
					AppLogger.logDebugToFile("Section",gameRootInfo.mSections.size()+"  ===  "+sectionInfo.mType+"-EndElement->"+sectionInfo.gameList.size());
					sectionInfo = null;
				}
			} 
		}
	}

	@Override
	protected void startElement(String localName, String qName,
			Attributes attributes) {
		if (isInSuccess()) {
			if (NODE_SECTION.equalsIgnoreCase(localName)) {
				sectionInfo = new GameSectionInfo();
				//sectionType
				sectionInfo.mType = attributes.getValue(ATTR_TYPE);		
				//sectionStart
				int startIndex = attributes.getIndex(ATTR_START);
				// getIndex only tests whether start is present. A present value must parse as an
				// int, since an empty or non-numeric value makes parseInt throw
				// NumberFormatException. The same holds for count, total and result_count below.
				if (startIndex > -1) {
					sectionInfo.mStartIndex = Integer.parseInt(attributes.getValue(ATTR_START));
				}				
				//gameNum
				int countIndex = attributes.getIndex(ATTR_COUNT);
				if (countIndex > -1) {
					sectionInfo.mGameCount = Integer.parseInt(attributes.getValue(ATTR_COUNT));
				}
				int totalIndex = attributes.getIndex(ATTR_TOTAL);
				if (totalIndex > -1) {
					sectionInfo.mGameTotal = Integer.parseInt(attributes.getValue(ATTR_TOTAL));
				}
				int resultCountIndex = attributes.getIndex(ATTR_RESULT_COUNT);
				if(resultCountIndex > -1){
					sectionInfo.mResultCount = Integer.parseInt(attributes.getValue(ATTR_RESULT_COUNT));
				}
			} else if (NODE_GAMEINFO.equals(localName)) {
				gameInfo = new GameInfo();
				// id
				String idValue = attributes.getValue(ATTR_ID);
				// A missing or empty id becomes -1; a non-numeric id still throws from parseInt.
				if (!TextUtils.isEmpty(idValue)) {
					gameInfo.setId(Integer.parseInt(idValue));
				} else {
					gameInfo.setId(-1);
				}
				// name
				gameInfo.setName(attributes.getValue(ATTR_NAME));
				// image
				gameInfo.setImageUrl(attributes.getValue(ATTR_IMG));
				// The img value also serves as the big banner icon URL.
				gameInfo.mBannerBigIconUrl=attributes.getValue(ATTR_IMG);
				// desc
				gameInfo.setDesc(attributes.getValue(ATTR_DESC));
				// size
				gameInfo.setSize(attributes.getValue(ATTR_SIZE));

				gameInfo.setGameType(attributes.getValue(ATTR_GAMETYPE));

				String countValue = attributes.getValue(ATTR_NUMBER);
				// num is optional; when it is missing, the number keeps its default, but a
				// non-numeric value throws.
				if (!TextUtils.isEmpty(countValue)) {
					gameInfo.setNumber(Integer.parseInt(countValue));
				}

				// downurl
				gameInfo.setUrl(attributes.getValue(ATTR_URL));
				
				gameInfo.setVersion(attributes.getValue(ATTR_VERSION));
				
				gameInfo.setPackageName(attributes.getValue(ATTR_PACKAGE));
				
				String rank = attributes.getValue(ATTR_RANK);
				// An absent rank is stored as 0 rather than left unset.
				if (!TextUtils.isEmpty(rank)) {
					gameInfo.setRank(Integer.parseInt(rank));
				} else {
					gameInfo.setRank(0);
				}
				gameInfo.setGameClientType(attributes.getValue(ATTR_GAMECLIENTTYPE));
				
				gameInfo.setTag(attributes.getValue(ATTR_TAGID));
				
				gameInfo.setH5Url(attributes.getValue(ATTR_H5URL));
				
				gameInfo.setPhrase(attributes.getValue(ATTR_PHRASE));
				gameInfo.setSdkType(attributes.getValue(ATTR_SDK_TYPE));
			} 
		}
	}

}
