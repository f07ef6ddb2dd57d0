/*
 * Parses a paged list of activities into GameActIndexData, which is read through getData. It
 * overrides the four-argument SAX callbacks, so the base class's gating is bypassed. The root
 * element creates the data object and reads the paging attributes, each activity element builds a
 * GameActInfo that is appended when it closes, and the list is attached when root closes.
 */
package cn.zenrevik.mod.gamehall.xmlhandler;

import android.text.TextUtils;

import cn.zenrevik.mod.gamehall.bean.GameActIndexData;
import cn.zenrevik.mod.gamehall.bean.GameActInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class GameActIndexHandler extends BaseXmlHandler {
    /**
     * Compared case-sensitively here, unlike the base class, which matches root ignoring case.
     */
    private static final String NODE_ROOT = "root";
    private static final String NODE_ACTIVITY = "activity";

    private static final String ATTR_PAGE = "page";
    private static final String ATTR_TOTAL_PAGE = "totalpage";
    private static final String ATTR_NUM_PER_PAGE = "numperpage";

    private static final String ATTR_ID = "id";
    private static final String ATTR_TITLE = "title";
    private static final String ATTR_IMG = "img";
    private static final String ATTR_START_TIME = "starttime";
    private static final String ATTR_END_TIME = "endtime";

    /**
     * Null until root starts; getData returns null for a document without root.
     */
    private GameActIndexData actIndexData;
    /**
     * The list of parsed activities, kept separately and only set on actIndexData when root ends,
     * so data read before then has no activity list.
     */
    private List acts;

    /**
     * Replaced on each activity start, so it always points at the innermost activity opened most
     * recently.
     */
    private GameActInfo curAct;

    public GameActIndexHandler(int handlerType) {
        super(handlerType);
    }

    @Override
    protected void endElement(String localName) {

    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (NODE_ROOT.equals(localName)) {
            actIndexData.setActs(acts);
        } else if (NODE_ACTIVITY.equals(localName)) {
            // Every activity end adds the current object; there is no de-duplication, so repeated
            // ids produce repeated entries. This relies on acts having been created by root.
            acts.add(curAct);
        }
    }

    @Override
    public void error(SAXParseException e) throws SAXException {
        super.error(e);
    }

    /**
     * Rejects null and "" first, because isDigitsOnly accepts "" and fails on null.
     */
    private boolean isDigit(String str) {
        return !TextUtils.isEmpty(str)
                && TextUtils.isDigitsOnly(str);
    }

    public GameActIndexData getData() {
        return actIndexData;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (NODE_ROOT.equals(localName)) {
            actIndexData = new GameActIndexData();
            acts = new ArrayList();

            // Each paging value is set only when it is all digits, for example page="2" gives
            // setCurPage(2); otherwise the GameActIndexData default stays.
            String str = attributes.getValue(ATTR_PAGE);
            if (isDigit(str)) {
                actIndexData.setCurPage(Integer.valueOf(str));
            }

            str = attributes.getValue(ATTR_TOTAL_PAGE);
            if (isDigit(str)) {
                actIndexData.setTotalPage(Integer.valueOf(str));
            }

            str = attributes.getValue(ATTR_NUM_PER_PAGE);
            if (isDigit(str)) {
                actIndexData.setCountPerPage(Integer.valueOf(str));
            }
        } else if (NODE_ACTIVITY.equals(localName)) {
            curAct = new GameActInfo();

            String str = attributes.getValue(ATTR_ID);
            // A missing or non-digit id becomes -1.
            if (isDigit(str)) {
                curAct.setId(Integer.valueOf(str));
            } else {
                curAct.setId(-1);
            }

            curAct.setTitle(attributes.getValue(ATTR_TITLE));
            curAct.setIndexImg(attributes.getValue(ATTR_IMG));
            curAct.setStartTime(attributes.getValue(ATTR_START_TIME));
            curAct.setEndTime(attributes.getValue(ATTR_END_TIME));
        }
    }

    @Override
    protected void startElement(String localName, String qName, Attributes attributes) {

    }

}
