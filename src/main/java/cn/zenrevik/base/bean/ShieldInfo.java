/*
 * Holds the switches and entry data of the shield answer as plain fields: song, artist and album
 * filter flags, hide flags and hide strings, shield descriptors, ad fields, and data for
 * side-menu, game hall, top bar, recommended game and ringback tone entries. Each setter stores
 * its argument as given, with no checks, so nulls and any int are kept. A few accessors derive
 * answers: the hidden and shield checks negate a show flag, and the cailing and ringback getters
 * read the qukuCl fields. Because booleans start false, a fresh instance reports every one of
 * those derived checks as true until the matching show flag is set.
 */
package cn.zenrevik.base.bean;

public class ShieldInfo {

	/**
	 * Unlike the boolean hide flags, the song to hide is a string; getHideSong returns it as
	 * stored, null until set.
	 */
	private String hideSong;
	/**
	 * Count, level and hideMode are ints with no range check; they start at 0.
	 */
	private int shieldCount;
	
	/**
	 * Filter switches for song, artist and album, read through isFilterSong, isFilterArtist and
	 * isFilterAlbum; all false until set.
	 */
	private boolean filterSong;
	private boolean filterArtist;
	private boolean filterAlbum;
	
	/**
	 * Descriptive shield strings, each with a getter and setter of the same name and null until
	 * set.
	 */
	private String shieldName;
	private int shieldLevel;
	private String shieldTitle;
	private String shieldGroup;
	private String shieldRegion;
	private String shieldScope;
	private String shieldSource;
	private int hideMode;
	
	private String shieldTag;
	private String shieldMark;
	private String shieldCover;
	private String shieldLabel;
	
	/**
	 * Boolean hide switches; each reads false until its setter is called, and none of them feeds
	 * the derived checks at the end of the class.
	 */
	private boolean hideVideo;
	private boolean hideVip;
	private boolean hideGift;
	private boolean hideNotice;
	private boolean hideUpdate;
	
	/**
	 * Artist, album and comment to hide are strings, not switches, and read null until set.
	 */
	private String hideArtist;
	private String hideAlbum;
	
	private String hideComment;
	
	/**
	 * Second set of boolean hide switches, read through the matching isHide getters.
	 */
	private boolean hideAd;
	private boolean hideBanner;
	private boolean hideSplash;
	private boolean hidePopup;
	private boolean hideLive;
	
	/**
	 * Ad fields: strings start null, adCount, adPosition and adInterval start at 0, and adVisible
	 * and adClickable start false.
	 */
	private String adUrl;
	private String adName;
	private int adPosition;
	private String adTarget;
	private int adCount;
	private int adInterval;
	private String adSource;
	private String adText;
	private String adDesc;
	private String adHint;
	private String adIcon;
	private String adImage;
	private String adLink;
	private String adCode;
	private boolean adVisible;
	private boolean adClickable;
	
	/**
	 * Getters return fields as stored, with no default put in place of null.
	 */
	public int getAdCount() {
		return adCount;
	}
	
	public String getAdName() {
		return adName;
	}

	public String getAdLink(){
		return adLink ;
	}
	
	public String getAdSource(){
		return  adSource;
	}
	
	public boolean isHideVideo() {
		return hideVideo;
	}
	
	public String getShieldGroup() {
		return shieldGroup ;
	}

	public String getShieldRegion() {
		return shieldRegion;
	}
	
	public String getShieldScope() {
		return shieldScope;
	}

	public String getShieldSource() {
		return shieldSource;
	}
	
	public boolean isFilterAlbum() {
		return filterAlbum;
	}
	
	public String getShieldName() {
		return shieldName;
	}

	/**
	 * A negative or zero count is kept as given.
	 */
	public void setShieldCount(int shieldCount) {
		this.shieldCount = shieldCount;
	}

	public void setShieldName(String shieldName) {
		this.shieldName = shieldName;
	}

	public void setAdVisible(boolean adVisible){
		this.adVisible = adVisible;
	}
	
	public String getShieldTitle() {
		return shieldTitle;
	}

	/**
	 * The level is stored without a range check.
	 */
	public void setShieldLevel(int shieldLevel) {
		this.shieldLevel = shieldLevel;
	}

	public void setShieldTitle(String shieldTitle) {
		this.shieldTitle = shieldTitle;
	}

	public void setAdClickable(boolean adClickable){
		this.adClickable = adClickable;
	}
	
	public int getShieldCount() {
		return shieldCount;
	}

	public void setHideMode(int hideMode) {
		this.hideMode = hideMode;
	}

	public void setShieldTag(String shieldTag) {
		this.shieldTag = shieldTag;
	}

	public void setFilterSong(boolean filterSong) {
		this.filterSong = filterSong;
	}

	public int getShieldLevel() {
		return shieldLevel;
	}

	public void setAdInterval(int adInterval){
		this.adInterval = adInterval;
	}
	
	public void setShieldMark(String shieldMark) {
		this.shieldMark = shieldMark;
	}

	public void setFilterArtist(boolean filterArtist) {
		this.filterArtist = filterArtist;
	}


	public String getShieldTag() {
		return shieldTag;
	}

	public void setAdCount(int adCount){
		this.adCount = adCount;
	}
	
	public void setShieldCover(String shieldCover) {
		this.shieldCover = shieldCover;
	}

	public void setHideAd(boolean hideAd) {
		this.hideAd = hideAd;
	}

	public String getShieldMark() {
		return shieldMark;
	}

	public void setAdPosition(int adPosition){
		this.adPosition = adPosition;
	}
	
	public void setShieldLabel(String shieldLabel) {
		this.shieldLabel = shieldLabel;
	}

	public void setHideBanner(boolean hideBanner) {
		this.hideBanner = hideBanner;
	}

	public String getShieldCover() {
		return shieldCover;
	}

	public void setHideArtist(String hideArtist) {
		this.hideArtist = hideArtist;
	}

	public void setHideSplash(boolean hideSplash) {
		this.hideSplash = hideSplash;
	}

	public String getShieldLabel() {
		return shieldLabel;
	}

	public void setAdHint(String adHint){
		this.adHint = adHint;
	}
	
	public void setHideVip(boolean hideVip) {
		this.hideVip = hideVip;
	}

	public String getHideArtist() {
		return hideArtist;
	}

	public void setHideSong(String hideSong) {
		this.hideSong = hideSong;
	}

	public void setHideGift(boolean hideGift) {
		this.hideGift = hideGift;
	}
	
	public String getAdHint(){
		return  adHint;
	}

	public void setHideComment(String hideComment) {
		this.hideComment = hideComment;
	}

	public void setHideNotice(boolean hideNotice) {
		this.hideNotice = hideNotice;
	}

	public String getHideSong() {
		return hideSong;
	}

	public void setHideAlbum(String hideAlbum) {
		this.hideAlbum = hideAlbum;
	}

	public void setHideUpdate(boolean hideUpdate) {
		this.hideUpdate = hideUpdate;
	}

	public String getHideComment() {
		return hideComment;
	}

	public void setAdCode(String adCode){
		this.adCode = adCode;
	}

	public void setHidePopup(boolean hidePopup) {
		this.hidePopup = hidePopup;
	}

	public String getHideAlbum() {
		return hideAlbum;
	}
	
	public void setAdIcon(String adIcon){
		this.adIcon = adIcon;
	}

	public void setHideLive(boolean hideLive) {
		this.hideLive = hideLive;
	}
	
	public String getAdCode(){
		return adCode ;
	}
	
	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
	
	public void setHideVideo(boolean hideVideo) {
		this.hideVideo = hideVideo;
	}
	
	public void setAdName(String adName) {
		this.adName = adName;
	}
	
	public void setFilterAlbum(boolean filterAlbum) {
		this.filterAlbum = filterAlbum;
	}

	public boolean isAdVisible(){
		return adVisible;
	}
	
	public void setAdImage(String adImage){
		this.adImage = adImage;
	}
	
	public boolean isAdClickable(){
		return adClickable;
	}
	
	public void setAdLink(String adLink){
		this.adLink = adLink ;
	}
	
	public boolean isFilterSong() {
		return filterSong;
	}

	public void setAdText(String adText){
		this.adText = adText;
	}
	
	public boolean isFilterArtist() {
		return filterArtist;
	}

	public void setAdDesc(String adDesc){
		this.adDesc = adDesc;
	}
	
	public boolean isHideAd() {
		return hideAd;
	}

	public void setAdTarget(String adTarget){
		this.adTarget = adTarget;
	}
	
	public boolean isHideBanner() {
		return hideBanner;
	}

	public void setAdSource(String adSource){
		this.adSource = adSource;
	}
	
	public boolean isHideSplash() {
		return hideSplash;
	}

	public void setShieldGroup(String shieldGroup) {
		this.shieldGroup = shieldGroup;
	}
	
	public boolean isHideVip() {
		return hideVip;
	}

	public void setShieldRegion(String shieldRegion) {
		this.shieldRegion = shieldRegion;
	}
	
	public boolean isHideGift() {
		return hideGift;
	}

	public void setShieldScope(String shieldScope) {
		this.shieldScope = shieldScope;
	}
	
	public boolean isHideNotice() {
		return hideNotice;
	}

	public void setShieldSource(String shieldSource) {
		this.shieldSource = shieldSource;
	}

	public boolean isHidePopup() {
		return hidePopup;
	}

	public boolean isHideLive() {
		return hideLive;
	}

	// Switches and entry data of the shield answer (ShieldParamHandler), as parsed.
	private String cebianlanClClickUrl;
	/**
	 * Side-menu ringback entry data; the cailing title, icon and new-mark getters read the qukuCl
	 * fields, not these cebianlanCl values.
	 */
	private String cebianlanClIconUrl;
	private String cebianlanClName;
	private boolean cebianlanClNew;
	private String gameHallIconUrl;
	/**
	 * Tip values are ints, 0 until set.
	 */
	private int gameHallShowTip;
	/**
	 * Valid hour and time values are kept as raw strings; nothing in this class parses them.
	 */
	private String gameHallTipValidHour;
	private String gameHallTipValidTime;
	private String myGameDesc;
	private String myGameIconUrl;
	private String myGameTitle;
	/**
	 * The qukuCl fields back the cailing and ringback getters: the name for both titles, the icon
	 * URL, the click URL for getRingbackUrl, and the new mark.
	 */
	private String qukuClClickUrl;
	private String qukuClIconUrl;
	private String qukuClName;
	private boolean qukuClNew;
	/**
	 * Show switches start false. Four of them feed the derived checks: showGameHallAd,
	 * showRecommendAd, showRecAd and showCebianlanClAd.
	 */
	private boolean showCebianlanClAd;
	private boolean showFocusAppAd;
	private boolean showGameHallAd;
	private boolean showMyGameAd;
	private boolean showQukuClAd;
	private boolean showQukuRecommendAd;
	private boolean showQukuRecommendContentAd;
	private boolean showRecAd;
	private boolean showRecomGameAd;
	private boolean showRecommendAd;
	private boolean showSearchGameListAd;
	private boolean showTopBarAd;
	private String taobaoIconUrl;
	private int taobaoShowTip;
	/**
	 * Top bar entry values: link mode, tip and valid times are stored as raw strings or ints.
	 */
	private String topBarCustomClickUrl;
	private String topBarCustomIconUrl;
	private String topBarCustomLinkMode;
	private int topBarCustomShowTip;
	private String topBarCustomTipValidTime;
	private String topBarCustomUrlTitle;
	private String topBarCustomValidTime;
	/**
	 * Recommended game data; tuijianGameHidden is set directly rather than derived from a show
	 * flag.
	 */
	private int tuijianGameClickType;
	private String tuijianGameClickUrl;
	private String tuijianGameDesc;
	private int tuijianGameFrequency;
	private boolean tuijianGameHidden;
	private String tuijianGameIconUrl;
	private int tuijianGameId;
	private String tuijianGameName;
	private String tuijianGameSdkType;
	private String tuijianGameText;

	/**
	 * Setters of this second group also store their argument unchanged.
	 */
	public void setCebianlanClClickUrl(String cebianlanClClickUrl) {
		this.cebianlanClClickUrl = cebianlanClClickUrl;
	}

	public void setCebianlanClIconUrl(String cebianlanClIconUrl) {
		this.cebianlanClIconUrl = cebianlanClIconUrl;
	}

	public void setCebianlanClName(String cebianlanClName) {
		this.cebianlanClName = cebianlanClName;
	}

	public void setCebianlanClNew(boolean cebianlanClNew) {
		this.cebianlanClNew = cebianlanClNew;
	}

	public void setGameHallIconUrl(String gameHallIconUrl) {
		this.gameHallIconUrl = gameHallIconUrl;
	}

	public void setGameHallShowTip(int gameHallShowTip) {
		this.gameHallShowTip = gameHallShowTip;
	}

	public void setGameHallTipValidHour(String gameHallTipValidHour) {
		this.gameHallTipValidHour = gameHallTipValidHour;
	}

	public void setGameHallTipValidTime(String gameHallTipValidTime) {
		this.gameHallTipValidTime = gameHallTipValidTime;
	}

	public void setMyGameDesc(String myGameDesc) {
		this.myGameDesc = myGameDesc;
	}

	public void setMyGameIconUrl(String myGameIconUrl) {
		this.myGameIconUrl = myGameIconUrl;
	}

	public void setMyGameTitle(String myGameTitle) {
		this.myGameTitle = myGameTitle;
	}

	public void setQukuClClickUrl(String qukuClClickUrl) {
		this.qukuClClickUrl = qukuClClickUrl;
	}

	public void setQukuClIconUrl(String qukuClIconUrl) {
		this.qukuClIconUrl = qukuClIconUrl;
	}

	public void setQukuClName(String qukuClName) {
		this.qukuClName = qukuClName;
	}

	public void setQukuClNew(boolean qukuClNew) {
		this.qukuClNew = qukuClNew;
	}

	/**
	 * setShowCebianlanClAd(true) makes isCailingShielded false.
	 */
	public void setShowCebianlanClAd(boolean showCebianlanClAd) {
		this.showCebianlanClAd = showCebianlanClAd;
	}

	public void setShowFocusAppAd(boolean showFocusAppAd) {
		this.showFocusAppAd = showFocusAppAd;
	}

	/**
	 * setShowGameHallAd(true) turns both isGameHidden and isGameHallShield false at once, since
	 * both read this flag.
	 */
	public void setShowGameHallAd(boolean showGameHallAd) {
		this.showGameHallAd = showGameHallAd;
	}

	public void setShowMyGameAd(boolean showMyGameAd) {
		this.showMyGameAd = showMyGameAd;
	}

	public void setShowQukuClAd(boolean showQukuClAd) {
		this.showQukuClAd = showQukuClAd;
	}

	public void setShowQukuRecommendAd(boolean showQukuRecommendAd) {
		this.showQukuRecommendAd = showQukuRecommendAd;
	}

	public void setShowQukuRecommendContentAd(boolean showQukuRecommendContentAd) {
		this.showQukuRecommendContentAd = showQukuRecommendContentAd;
	}

	/**
	 * setShowRecAd drives isRecadShield.
	 */
	public void setShowRecAd(boolean showRecAd) {
		this.showRecAd = showRecAd;
	}

	public void setShowRecomGameAd(boolean showRecomGameAd) {
		this.showRecomGameAd = showRecomGameAd;
	}

	/**
	 * setShowRecommendAd drives isRecommendHidden; setShowQukuRecommendAd and setShowRecomGameAd
	 * do not.
	 */
	public void setShowRecommendAd(boolean showRecommendAd) {
		this.showRecommendAd = showRecommendAd;
	}

	public void setShowSearchGameListAd(boolean showSearchGameListAd) {
		this.showSearchGameListAd = showSearchGameListAd;
	}

	public void setShowTopBarAd(boolean showTopBarAd) {
		this.showTopBarAd = showTopBarAd;
	}

	public void setTaobaoIconUrl(String taobaoIconUrl) {
		this.taobaoIconUrl = taobaoIconUrl;
	}

	public void setTaobaoShowTip(int taobaoShowTip) {
		this.taobaoShowTip = taobaoShowTip;
	}

	public void setTopBarCustomClickUrl(String topBarCustomClickUrl) {
		this.topBarCustomClickUrl = topBarCustomClickUrl;
	}

	public void setTopBarCustomIconUrl(String topBarCustomIconUrl) {
		this.topBarCustomIconUrl = topBarCustomIconUrl;
	}

	public void setTopBarCustomLinkMode(String topBarCustomLinkMode) {
		this.topBarCustomLinkMode = topBarCustomLinkMode;
	}

	public void setTopBarCustomShowTip(int topBarCustomShowTip) {
		this.topBarCustomShowTip = topBarCustomShowTip;
	}

	public void setTopBarCustomTipValidTime(String topBarCustomTipValidTime) {
		this.topBarCustomTipValidTime = topBarCustomTipValidTime;
	}

	public void setTopBarCustomUrlTitle(String topBarCustomUrlTitle) {
		this.topBarCustomUrlTitle = topBarCustomUrlTitle;
	}

	public void setTopBarCustomValidTime(String topBarCustomValidTime) {
		this.topBarCustomValidTime = topBarCustomValidTime;
	}

	public void setTuijianGameClickType(int tuijianGameClickType) {
		this.tuijianGameClickType = tuijianGameClickType;
	}

	public void setTuijianGameClickUrl(String tuijianGameClickUrl) {
		this.tuijianGameClickUrl = tuijianGameClickUrl;
	}

	public void setTuijianGameDesc(String tuijianGameDesc) {
		this.tuijianGameDesc = tuijianGameDesc;
	}

	public void setTuijianGameFrequency(int tuijianGameFrequency) {
		this.tuijianGameFrequency = tuijianGameFrequency;
	}

	public void setTuijianGameHidden(boolean tuijianGameHidden) {
		this.tuijianGameHidden = tuijianGameHidden;
	}

	public void setTuijianGameIconUrl(String tuijianGameIconUrl) {
		this.tuijianGameIconUrl = tuijianGameIconUrl;
	}

	public void setTuijianGameId(int tuijianGameId) {
		this.tuijianGameId = tuijianGameId;
	}

	public void setTuijianGameName(String tuijianGameName) {
		this.tuijianGameName = tuijianGameName;
	}

	public void setTuijianGameSdkType(String tuijianGameSdkType) {
		this.tuijianGameSdkType = tuijianGameSdkType;
	}

	public void setTuijianGameText(String tuijianGameText) {
		this.tuijianGameText = tuijianGameText;
	}

	/** The side menu's game entry hides unless its switch (CebianlanDtAd) shows it. */
	public boolean isGameHidden() {
		// Same value as isGameHallShield; a fresh instance returns true.
		return !showGameHallAd;
	}

	/** The side menu's recommend entry hides unless its switch (CebianlanTjAd) shows it. */
	public boolean isRecommendHidden() {
		// Reads showRecommendAd, so showQukuRecommendAd and showRecomGameAd have no effect here.
		return !showRecommendAd;
	}

	/** The game hall entry is hidden when its ad is switched off. */
	public boolean isGameHallShield() {
		// Example: after setShowGameHallAd(false) both this and isGameHidden return true.
		return !showGameHallAd;
	}

	/** Recommended ads (recad) are filtered when they are switched off. */
	public boolean isRecadShield() {
		// Reads showRecAd alone; showRecomGameAd is a separate field.
		return !showRecAd;
	}

	// The ringback tone (cailing, "Cl") entry: the side menu hides it when its ad is off; its
	// title, icon, page and new mark are the qukuCl values.
	public boolean isCailingShielded() {
		// Reads showCebianlanClAd, not showQukuClAd, while the title and icon come from qukuCl
		// fields.
		return !showCebianlanClAd;
	}

	/**
	 * Same field as getRingbackTitle, so both titles change together.
	 */
	public String getCailingTitle() {
		return qukuClName;
	}

	public String getCailingIconUrl() {
		return qukuClIconUrl;
	}

	/**
	 * The new mark comes from qukuClNew; cebianlanClNew is not read here.
	 */
	public boolean isShowCailingNew() {
		return qukuClNew;
	}

	public String getRingbackTitle() {
		return qukuClName;
	}

	/**
	 * Returns the click URL of the qukuCl entry; null until setQukuClClickUrl is called.
	 */
	public String getRingbackUrl() {
		return qukuClClickUrl;
	}
}
