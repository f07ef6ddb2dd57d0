/*
 * Builds a GameGiftIndexData from a paged gift-list XML reply. It overrides the four-argument SAX
 * callbacks directly and leaves the three-argument hooks empty, so no isInSuccess() check applies
 * here. startDocument creates the result and an empty gift list. A root element fills the paging
 * counts, each gift element starts curGift, each gameinfo element attaches a GameInfo to it, and
 * closing the gift appends it to the list. Closing root hands the list to the result, which
 * getGiftIndexData returns.
 */
package cn.zenrevik.mod.gamehall.xmlhandler;

import android.text.TextUtils;

import cn.zenrevik.mod.gamehall.bean.GameGiftIndexData;
import cn.zenrevik.mod.gamehall.bean.GameGiftInfo;
import cn.zenrevik.mod.gamehall.bean.GameInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class GameGiftIndexHandler extends BaseXmlHandler {
	private static final String NODE_ROOT = "root";
	private static final String ATTR_PAGE = "page";
	private static final String ATTR_TOTAL_PAGE = "totalpage";
	private static final String ATTR_GAME_NUM = "num";

	private static final String NODE_GIFT = "gift";
	private static final String ATTR_ID = "id";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_DESC = "desc";
	private static final String ATTR_CODE = "code";
	private static final String ATTR_START_TIME = "starttime";
	private static final String ATTR_END_TIME = "endtime";
	private static final String ATTR_TOTAL = "total";
	private static final String ATTR_LEFT = "left";
	private static final String ATTR_HAD_GET = "hadget";

	private static final String NODE_GAME = "gameinfo";
	private static final String ATTR_PKG = "pkg";
	private static final String ATTR_VER = "ver";
	private static final String ATTR_ICON = "icon";
	private static final String ATTR_TYPE = "type";
	private static final String ATTR_TAG = "tag";
	private static final String ATTR_CLIENT_TYPE = "game_client_type";
	private static final String ATTR_H5_URL = "h5url";
	private static final String ATTR_SDK_TYPE = "sdk_type";
	private static final String ATTR_RANK = "rank";
	private static final String ATTR_SIZE = "size";
	private static final String ATTR_URL = "url";
	private static final String ATTR_DOWN_NUM = "downnum";
	
	/**
	 * Recreated on every startDocument, so it holds only the latest parse; it is null before any
	 * parse has started.
	 */
	private GameGiftIndexData giftIndexData;
	private List gifts;
	/**
	 * Gift being built between its start and end tags; it is cleared after being added to gifts.
	 */
	private GameGiftInfo curGift;
	public GameGiftIndexHandler(int type)
	{
		super(type);
	}

	@Override
	public void endDocument() {
	    super.endDocument();
	}

	/**
	 * Left empty; opening and closing tags are handled by the four-argument startElement and
	 * endElement instead.
	 */
	@Override
    protected void endElement(String localName) {
    }
	@Override
	public void endElement(String uri, String localName, String qName) {
	    if(NODE_ROOT.equals(localName)){
	        // Attaches the gifts collected so far; a document without a root element never makes
	        // this call.
	        giftIndexData.setGifts(gifts);
        }else if(NODE_GIFT.equals(localName)){
            gifts.add(curGift);
            curGift=null;
        }
	}
	
	/**
	 * True only for a non-empty string of digits: "12" passes, while null, "", "-1" and "1.5"
	 * fail, so the matching field keeps its default. A digits-only value beyond int range, such as
	 * "3000000000", still passes, and Integer.valueOf then throws NumberFormatException.
	 */
	private boolean isDigit(String str){
        return (!TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str))?true:false;
    }
    
	public GameGiftIndexData getGiftIndexData(){
		return giftIndexData;
	}
	@Override
	public void startDocument() {
	    super.startDocument();
	    giftIndexData= new GameGiftIndexData();
	    // Raw list of GameGiftInfo objects, filled as each gift element closes.
	    gifts=new ArrayList();
	}
    @Override
    protected void startElement(String localName, String qName,
            Attributes attrs) {
        
    }

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attrs) {
	    if(NODE_ROOT.equals(localName)){

	        String pageString=attrs.getValue(ATTR_PAGE);
	        if(isDigit(pageString)){
	            giftIndexData.setCurPage(Integer.valueOf(pageString));
	        }
	        String totalPageString=attrs.getValue(ATTR_TOTAL_PAGE);
	        if(isDigit(totalPageString)){
	            giftIndexData.setTotalPage(Integer.valueOf(totalPageString));
	        }
	        String numString=attrs.getValue(ATTR_GAME_NUM);
	        if(isDigit(numString)){
	            giftIndexData.setTotalGameNum(Integer.valueOf(numString));
	        }
	    }else if(NODE_GIFT.equals(localName)){
	        curGift=new GameGiftInfo();
	        curGift.setId(attrs.getValue(ATTR_ID));
	        curGift.setName(attrs.getValue(ATTR_NAME));
	        curGift.setDesc(attrs.getValue(ATTR_DESC));
	        curGift.setCode(attrs.getValue(ATTR_CODE));
	        curGift.setStartTime(attrs.getValue(ATTR_START_TIME));
            curGift.setEndTime(attrs.getValue(ATTR_END_TIME));
	        String totalGiftNumString=attrs.getValue(ATTR_TOTAL);
	        if(isDigit(totalGiftNumString)){
	            curGift.setTotalNum(Integer.valueOf(totalGiftNumString));
	        }
            String leftGiftString=attrs.getValue(ATTR_LEFT);
            if(isDigit(leftGiftString)){
                curGift.setLeftNum(Integer.valueOf(leftGiftString));
            }
	        // The gift counts as already taken only when hadget is exactly "1".
	        curGift.setHadGet("1".equals(attrs.getValue(ATTR_HAD_GET)));
	    }else if(NODE_GAME.equals(localName)){
	        // Expects gameinfo to be nested inside a gift, because it writes through curGift; with
	        // no open gift, curGift is null at this point.
	        GameInfo gameInfo=new GameInfo();
	        curGift.setGameInfo(gameInfo);
	        
	        // Follows the same digit check as the gift counts: id, rank and downnum are set only
	        // when they are digits-only.
	        String idString=attrs.getValue(ATTR_ID);
	        if(isDigit(idString)){
	            gameInfo.setId(Integer.valueOf(idString));
	        }
	        gameInfo.setName(attrs.getValue(ATTR_NAME));
	        gameInfo.setPackageName(attrs.getValue(ATTR_PKG));
	        gameInfo.setVersion(attrs.getValue(ATTR_VER));
	        gameInfo.setImageUrl(attrs.getValue(ATTR_ICON));
	        gameInfo.setGameType(attrs.getValue(ATTR_TYPE));
	        gameInfo.setDesc(attrs.getValue(ATTR_DESC));
	        gameInfo.setTag(attrs.getValue(ATTR_TAG));
	        gameInfo.setGameClientType(attrs.getValue(ATTR_CLIENT_TYPE));
	        gameInfo.setH5Url(attrs.getValue(ATTR_H5_URL));
	        gameInfo.setSdkType(attrs.getValue(ATTR_SDK_TYPE));
	        String rankString=attrs.getValue(ATTR_RANK);
	        if(isDigit(rankString)){
	            gameInfo.setRank(Integer.valueOf(rankString));
	        }
	        String sizeString=attrs.getValue(ATTR_SIZE);
	        // Size gets no digit check: any present value has "M" appended, so "12.5" becomes
	        // "12.5M", and an absent one leaves size unset.
	        if(sizeString!=null){
	            gameInfo.setSize(sizeString+"M");
	        }
	        gameInfo.setUrl(attrs.getValue(ATTR_URL));
	        String numString=attrs.getValue(ATTR_DOWN_NUM);
	        if(isDigit(numString)){
	            gameInfo.setNumber(Integer.valueOf(numString));
	        }
	    }
	}
}
