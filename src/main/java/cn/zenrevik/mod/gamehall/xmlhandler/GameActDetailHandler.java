/*
 * Parses one activity's detail XML into a GameActInfo, which is read through getActInfo after
 * parsing. It overrides the four-argument SAX callbacks directly, so the base class's root
 * tracking, text buffering reset and hooks are bypassed, and the abstract hooks are left empty.
 * activity builds actInfo, gameinfo attaches a GameInfo to it, and the section elements inside
 * content are collected into a list that is set on actInfo when content closes. This means
 * activity must precede gameinfo, and section must appear inside content.
 */
package cn.zenrevik.mod.gamehall.xmlhandler;

import android.text.TextUtils;

import cn.zenrevik.mod.gamehall.bean.GameActInfo;
import cn.zenrevik.mod.gamehall.bean.GameInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class GameActDetailHandler extends BaseXmlHandler {
    private static final String NODE_ACTIVITY = "activity";
    private static final String NODE_GAME = "gameinfo";
    private static final String NODE_CONTENT = "content";
    private static final String NODE_SECTION = "section";

    private static final String ATTR_H5_URL = "h5url";
    private static final String ATTR_SDK_TYPE = "sdk_type";
    private static final String ATTR_ID = "id";
    private static final String ATTR_TITLE = "title";
    private static final String ATTR_IMG = "img";
    private static final String ATTR_START_TIME = "starttime";
    private static final String ATTR_END_TIME = "endtime";
    private static final String ATTR_SHOW_GAME = "showgame";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_PKG = "pkg";
    private static final String ATTR_VER = "ver";
    private static final String ATTR_ICON = "icon";
    private static final String ATTR_TYPE = "type";
    private static final String ATTR_DESC = "desc";
    private static final String ATTR_GAME_CLIENT_TYPE = "game_client_type";
    private static final String ATTR_RANK = "rank";
    private static final String ATTR_SIZE = "size";
    private static final String ATTR_URL = "url";
    private static final String ATTR_DOWN_NUM = "downnum";
    private static final String ATTR_SRC = "src";

    /**
     * Null until an activity element starts; getActInfo returns null if none was seen.
     */
    private GameActInfo actInfo;
    /**
     * Only non-null between the start and end of content.
     */
    private List sections;
    /**
     * The section currently being built, created on its start tag and added to the list on its end
     * tag.
     */
    private GameActInfo.Section curSection;

    public GameActDetailHandler(int handlerType) {
        super(handlerType);
    }

    @Override
    protected void endElement(String localName) {

    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Element text is never read here and the base buffer is not cleared, since super is not
        // called.
        if (NODE_CONTENT.equals(localName)) {
            actInfo.setSections(sections);
            sections = null;
        } else if (NODE_SECTION.equals(localName)) {
            // Requires that the section is inside content, because sections is null otherwise.
            sections.add(curSection);
            curSection = null;
        }
    }

    /**
     * Delegates to DefaultHandler.error, which does nothing, so recoverable parse errors do not
     * stop parsing.
     */
    @Override
    public void error(SAXParseException e) throws SAXException {
        super.error(e);
    }

    private boolean isDigit(String str) {
        // The emptiness check matters because isDigitsOnly returns true for "" and fails on null.
        // For example, "12" passes, while "-1" and "" do not.
        return !TextUtils.isEmpty(str)
                && TextUtils.isDigitsOnly(str);
    }

    public GameActInfo getActInfo() {
        return actInfo;
    }

    private void procActivityNode(Attributes atts) {
        actInfo = new GameActInfo();

        String str = atts.getValue(ATTR_ID);
        // A missing or non-digit id becomes -1.
        if (isDigit(str)) {
            actInfo.setId(Integer.valueOf(str));
        } else {
            actInfo.setId(-1);
        }

        actInfo.setTitle(atts.getValue(ATTR_TITLE));
        actInfo.setIndexImg(atts.getValue(ATTR_IMG));
        actInfo.setStartTime(atts.getValue(ATTR_START_TIME));
        actInfo.setEndTime(atts.getValue(ATTR_END_TIME));

        // 活动是否展示描述的游戏
        str = atts.getValue(ATTR_SHOW_GAME);
        // Only the exact string "1" means true; a missing value or "true" gives false.
        actInfo.setShowGame("1".equals(str));
    }

    private void procGameNode(Attributes atts) {
        GameInfo game = new GameInfo();
        // Writes into actInfo, so an activity element must already have started.
        actInfo.setGameInfo(game);

        String str = atts.getValue(ATTR_ID);
        // A non-digit id leaves the GameInfo default untouched, unlike the activity id, which
        // falls back to -1.
        if (isDigit(str)) {
            game.setId(Integer.valueOf(str));
        }

        game.setName(atts.getValue(ATTR_NAME));
        game.setPackageName(atts.getValue(ATTR_PKG));
        game.setVersion(atts.getValue(ATTR_VER));
        game.setImageUrl(atts.getValue(ATTR_ICON));
        game.setGameType(atts.getValue(ATTR_TYPE));
        game.setDesc(atts.getValue(ATTR_DESC));
        game.setGameClientType(atts.getValue(ATTR_GAME_CLIENT_TYPE));
        game.setH5Url(atts.getValue(ATTR_H5_URL));
        game.setSdkType(atts.getValue(ATTR_SDK_TYPE));

        String rank = atts.getValue(ATTR_RANK);
        if (isDigit(rank)) {
            game.setRank(Integer.valueOf(rank));
        }
        String size = atts.getValue(ATTR_SIZE);
        // A size of "35" is stored as "35M"; an empty attribute becomes "M", and a missing one
        // leaves size unset.
        if (size != null) {
            game.setSize(size + "M");
        }
        game.setUrl(atts.getValue(ATTR_URL));

        str = atts.getValue(ATTR_DOWN_NUM);
        if (isDigit(str)) {
            game.setNumber(Integer.valueOf(str));
        }
    }

    private void procSectionNode(Attributes atts) {
        curSection = new GameActInfo.Section();
        // The section's type and src are stored as the raw attribute strings, with no checks.
        curSection.type = atts.getValue(ATTR_TYPE);
        curSection.src = atts.getValue(ATTR_SRC);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Matching is exact and case-sensitive; any other element, including root, is ignored.
        if (NODE_ACTIVITY.equals(localName)) {
            procActivityNode(attributes);
        } else if (NODE_GAME.equals(localName)) {
            procGameNode(attributes);
        } else if (NODE_CONTENT.equals(localName)) {
            sections = new ArrayList();
        } else if (NODE_SECTION.equals(localName)) {
            procSectionNode(attributes);
        }
    }

    @Override
    protected void startElement(String localName, String qName, Attributes attributes) {

    }

}
