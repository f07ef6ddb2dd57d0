/*
 * Base SAX handler for the game-hall XML responses. It buffers element text, tracks whether
 * parsing is inside the "root" element, and forwards only the elements inside root to the subclass
 * hooks. The public result fields are filled by subclasses and read by callers after parsing.
 * startDocument must run first so that the state flags are reset.
 */
package cn.zenrevik.mod.gamehall.xmlhandler;

import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.mod.gamehall.bean.GameDetail;
import cn.zenrevik.mod.gamehall.bean.GameEntrance;
import cn.zenrevik.mod.gamehall.bean.GameRootInfo;
import cn.zenrevik.mod.gamehall.bean.GameSectionInfo;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The TYPE_ constants are the handler codes defined here; the constructor stores whatever int it
 * is given.
 */
public abstract class BaseXmlHandler extends DefaultHandler {
    public static final int TYPE_GAMELIST = 1;
    public static final int TYPE_GAMEDETAIL = 2;
    public static final int TYPE_GAMERECOMMEND = 3;
    public static final int TYPE_GAMECLASSIFY = 4;
    public static final int TYPE_GAMETYPE = 5;
    public static final int TYPE_ALL_GIFTLIST = 6;
    public static final int TYPE_MY_GIFTLIST = 7;
    public static final int TYPE_ACT_INDEX = 8;
    public static final int TYPE_ACT_DETAIL = 9;
    public static final int TYPE_GAMEPERSONAL = 10;
    public static final int TYPE_RECOM_GAME = 11;
    public static final int TYPE_USER_TYPE = 12;
    public static final int TYPE_GAME_LIST = 13;
    public static final int TYPE_GAME_SEARCH = 14;
    public static final int TYPE_GAME_HOT = 15;

    private static final String KEY_ROOTNODE = "root";

    /**
     * Created in the constructor, so it is never null, even if parsing fails.
     */
    public GameRootInfo gameRootInfo;

    /**
     * True while outside the root element; initialize sets it, and it is cleared when root opens
     * and set again when root closes.
     */
    private boolean mInRoot;

    private boolean mInError;

    /**
     * Becomes true once any element inside root starts, and is reset when root closes; subclasses
     * read it through isInSuccess.
     */
    private boolean mInSuccess;

    public final int handlerType;

    /**
     * Text is accumulated here because SAX may deliver one element's text in several characters
     * calls.
     */
    private final StringBuilder mBuffer;

    public GameEntrance gameEntrance;

    public List gameRecommendInfo;

    public GameDetail gameDetail;

    public GameSectionInfo sectionInfo;

    public BaseXmlHandler(int handlerType) {
        this.handlerType = handlerType;
        mBuffer = new StringBuilder();
        gameRootInfo = new GameRootInfo();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        mBuffer.append(ch, start, length);
    }

    @Override
    public void endDocument() {
    }

    protected abstract void endElement(String localName);

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Closing root resets the flags so a later root can be parsed. Any other end tag, even one
        // outside root, is forwarded to the subclass hook.
        if (!mInRoot && KEY_ROOTNODE.equalsIgnoreCase(localName)) {
            mInRoot = true;
            mInError = false;
            if (!mInSuccess) {
            }
            mInSuccess = false;
        } else {
            endElement(localName);
        }
        // Cleared after every end tag, so getContent only sees the text since the previous end
        // tag.
        mBuffer.setLength(0);
    }

    protected String getContent() {
        // Trimmed via StringUtils2.trim; it must be called from the subclass endElement hook
        // before the buffer is cleared.
        return StringUtils2.trim(mBuffer.toString());
    }

    protected void initialize() {
        mInRoot = true;
        mInError = false;
        mInSuccess = false;
    }

    protected final boolean isInSuccess() {
        return mInSuccess;
    }

    @Override
    public void startDocument() {
        initialize();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Name matching for root ignores case, so "ROOT" also counts. Elements before root, or any
        // while mInError is set, are ignored.
        if (mInRoot && KEY_ROOTNODE.equalsIgnoreCase(localName)) {
            mInRoot = false;
        } else if (mInRoot || mInError) {
        } else {
            mInSuccess = true;
            startElement(localName, qName, attributes);
        }
    }

    protected abstract void startElement(String localName, String qName, Attributes attributes);
}
