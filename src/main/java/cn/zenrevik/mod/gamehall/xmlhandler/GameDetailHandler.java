package cn.zenrevik.mod.gamehall.xmlhandler;

import android.text.TextUtils;

import cn.zenrevik.mod.gamehall.bean.GameDetail;
import cn.zenrevik.mod.gamehall.bean.GameGiftInfo;
import cn.zenrevik.mod.gamehall.bean.GameInfo;

import org.xml.sax.Attributes;

/**
 * Parses a game detail response into the inherited gameDetail field. It uses the base class hooks,
 * so only elements inside root arrive here. game_info fills the main game, each game_node builds a
 * footer GameInfo that is added when it closes, and game_gift builds one gift that is set when it
 * closes.
 */
public class GameDetailHandler extends BaseXmlHandler {
    private static final String NODE_GAMEINFO = "game_info";
    private static final String NODE_GAMENODE = "game_node";
    private static final String NODE_GIFT = "game_gift";
    private static final String ATTR_UPDATE = "update";
    private static final String ATTR_ICON = "icon";
    private static final String ATTR_IMG = "img";
    private static final String ATTR_BKGIMG = "bkg_img";
    private static final String ATTR_ID = "id";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_INTRO = "intro";
    private static final String ATTR_GAMETYPE = "game_type";
    private static final String ATTR_RANK = "rank";
    private static final String ATTR_PACKAGE = "package";
    private static final String ATTR_VERSION = "version";
    private static final String ATTR_SIZE = "size";
    private static final String ATTR_NUMBER = "num";
    private static final String ATTR_URL = "url";
    private static final String ATTR_DESC = "desc";
    private static final String ATTR_H5_URL = "h5url";
    private static final String ATTR_SDK_TYPE = "sdk_type";

    private static final String ATTR_GAME_CLIENT_TYPE = "game_client_type";

    private static final String ATTR_GIFT_ID = "id";
    private static final String ATTR_GIFT_DESC = "desc";
    private static final String ATTR_GIFT_HAD_GET = "hadget";
    private static final String ATTR_GIFT_START_TIME = "starttime";
    private static final String ATTR_GIFT_END_TIME = "endtime";

    /**
     * The gift being built, non-null only between the start and end of game_gift.
     */
    private GameGiftInfo gift;

    /**
     * The footer game being built, non-null only between the start and end of game_node.
     */
    private GameInfo gameInfo;

    public GameDetailHandler(int handlerType) {
        super(handlerType);
    }

    @Override
    protected void endElement(String localName) {
        // Once root has closed the flag is reset, so later end tags are ignored.
        if (!isInSuccess()) {
            return;
        }
        if (NODE_GAMENODE.equals(localName)) {
            if (gameInfo != null) {
                // Created lazily here too, so a game_node may come before game_info.
                if (gameDetail == null) {
                    gameDetail = new GameDetail();
                }
                gameDetail.addFooterGameInfo(gameInfo);
                gameInfo = null;
            }
        } else if (NODE_GIFT.equals(localName)) {
            // Relies on gameDetail already existing from an earlier game_info or game_node.
            gameDetail.setGift(gift);
            gift = null;
        }
    }

    @Override
    protected void startElement(String localName, String qName, Attributes attributes) {
        if (!isInSuccess()) {
            return;
        }
        if (NODE_GAMEINFO.equals(localName)) {
            // Reuses an existing gameDetail that an earlier game_node may have created, so its
            // footer list is kept.
            if (gameDetail == null) {
                gameDetail = new GameDetail();
            }
            String value = attributes.getValue(ATTR_ID);
            if (!TextUtils.isEmpty(value)) {
                // A non-empty id must be numeric, because parseInt throws otherwise; a missing id
                // becomes -1.
                gameDetail.setId(Integer.parseInt(value));
            } else {
                gameDetail.setId(-1);
            }
            gameDetail.setImg(attributes.getValue(ATTR_IMG));
            gameDetail.setUpdate(attributes.getValue(ATTR_UPDATE));
            gameDetail.setIntro(attributes.getValue(ATTR_INTRO));
            gameDetail.setIcon(attributes.getValue(ATTR_ICON));
            gameDetail.setBkgImg(attributes.getValue(ATTR_BKGIMG));
            value = attributes.getValue(ATTR_RANK);
            if (!TextUtils.isEmpty(value)) {
                gameDetail.setRank(Integer.parseInt(value));
            } else {
                // A missing rank is stored as 0.
                gameDetail.setRank(0);
            }
            gameDetail.setName(attributes.getValue(ATTR_NAME));
            gameDetail.setPackage(attributes.getValue(ATTR_PACKAGE));
            gameDetail.setGameType(attributes.getValue(ATTR_GAMETYPE));
            gameDetail.setVersion(attributes.getValue(ATTR_VERSION));
            value = attributes.getValue(ATTR_SIZE);
            // "35" becomes "35M", while null or "" is passed through unchanged; game_node sizes
            // are stored without the suffix.
            gameDetail.setSize(TextUtils.isEmpty(value) ? value : value + "M");
            gameDetail.setUrl(attributes.getValue(ATTR_URL));
            gameDetail.setGameClientType(attributes.getValue(ATTR_GAME_CLIENT_TYPE));
            gameDetail.setH5Url(attributes.getValue(ATTR_H5_URL));
            // The description goes onto the object returned by getGameInfo rather than through a
            // GameDetail setter.
            gameDetail.getGameInfo().setDesc(attributes.getValue(ATTR_DESC));
            value = attributes.getValue(ATTR_NUMBER);
            // Only all-digit values are used, so "1,000" is skipped and the number stays unset,
            // whereas game_node's num goes straight to parseInt.
            if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                gameDetail.setNumber(Integer.valueOf(value));
            }
        } else if (NODE_GAMENODE.equals(localName)) {
            gameInfo = new GameInfo();
            String value = attributes.getValue(ATTR_ID);
            if (!TextUtils.isEmpty(value)) {
                gameInfo.setId(Integer.parseInt(value));
            } else {
                gameInfo.setId(-1);
            }
            gameInfo.setName(attributes.getValue(ATTR_NAME));
            gameInfo.setImageUrl(attributes.getValue(ATTR_IMG));
            gameInfo.setDesc(attributes.getValue(ATTR_DESC));
            gameInfo.setSize(attributes.getValue(ATTR_SIZE));
            gameInfo.setGameType(attributes.getValue(ATTR_GAMETYPE));
            value = attributes.getValue(ATTR_NUMBER);
            if (!TextUtils.isEmpty(value)) {
                gameInfo.setNumber(Integer.parseInt(value));
            }
            gameInfo.setUrl(attributes.getValue(ATTR_URL));
            gameInfo.setVersion(attributes.getValue(ATTR_VERSION));
            gameInfo.setPackageName(attributes.getValue(ATTR_PACKAGE));
            gameInfo.setGameClientType(attributes.getValue(ATTR_GAME_CLIENT_TYPE));
            gameInfo.setH5Url(attributes.getValue(ATTR_H5_URL));
            gameInfo.setSdkType(attributes.getValue(ATTR_SDK_TYPE));
        } else if (NODE_GIFT.equals(localName)) {
            gift = new GameGiftInfo();
            gift.setId(attributes.getValue(ATTR_GIFT_ID));
            gift.setDesc(attributes.getValue(ATTR_GIFT_DESC));
            gift.setStartTime(attributes.getValue(ATTR_GIFT_START_TIME));
            gift.setEndTime(attributes.getValue(ATTR_GIFT_END_TIME));
            // Only the exact string "1" marks the gift as already taken.
            gift.setHadGet("1".equals(attributes.getValue(ATTR_GIFT_HAD_GET)));
        }
    }

}
