/*
 * Plain mutable holder that lets several getter names read the same field. webTitle is read by
 * getH5Title, getTitle and getWebTitle, and webUrl by getH5Url, getUrl and getWebUrl. showId is
 * read by getId and getShowId, showName by getName and getShowName, and showType by getType and
 * getShowType. mvInfo is read by getMv, getMvInfo and getMvMusic, music by getMusic and
 * getSongMusic, and radioInfo by getRadio and getRadioInfo. Nothing is checked or converted, so a
 * field that was never set comes back null.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mod.gamehall.bean.GameInfo;

/** What a tap on the start-screen ad opens: a web page, a song, MV, radio, song list, show or game. */
public class AdClickInfo {
	private String btnType;
	private GameInfo gameInfo;
	private String webTitle;
	private String webUrl;
	private String showId;
	private Music music;
	private Music mvInfo;
	private String showName;
	private RadioInfo radioInfo;
	private String showType;
	/**
	 * No setter clears the other payload fields, so several of them can be set at once no matter
	 * what btnType or showType says.
	 */
	private SongListInfo songListInfo;

	public String getBtnType() {
		return btnType;
	}

	public void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}

	public GameInfo getGameInfo() {
		return gameInfo;
	}

	public String getH5Title() {
		return webTitle;
	}

	public String getH5Url() {
		return webUrl;
	}

	public String getId() {
		return showId;
	}

	public Music getMusic() {
		return music;
	}

	public Music getMv() {
		return mvInfo;
	}

	/**
	 * setMv and setMvInfo both write mvInfo, so whichever runs last wins.
	 */
	public void setMv(Music mv) {
		this.mvInfo = mv;
	}

	public Music getMvInfo() {
		return mvInfo;
	}

	public Music getMvMusic() {
		return mvInfo;
	}

	public String getName() {
		return showName;
	}

	public RadioInfo getRadio() {
		return radioInfo;
	}

	public RadioInfo getRadioInfo() {
		return radioInfo;
	}

	public String getShowId() {
		return showId;
	}

	public String getShowName() {
		return showName;
	}

	public String getShowType() {
		return showType;
	}

	public SongListInfo getSongListInfo() {
		return songListInfo;
	}

	public Music getSongMusic() {
		return music;
	}

	public String getTitle() {
		return webTitle;
	}

	public String getType() {
		return showType;
	}

	public String getUrl() {
		return webUrl;
	}

	public String getWebTitle() {
		return webTitle;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setBtnType(String btnType) {
		this.btnType = btnType;
	}

	/**
	 * setButtonType and setBtnType both write btnType; the later call wins.
	 */
	public void setButtonType(String buttonType) {
		this.btnType = buttonType;
	}

	public void setMusic(Music music) {
		this.music = music;
	}

	public void setMvInfo(Music mvInfo) {
		this.mvInfo = mvInfo;
	}

	public void setRadioInfo(RadioInfo radioInfo) {
		this.radioInfo = radioInfo;
	}

	public void setShowId(String showId) {
		this.showId = showId;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public void setSongListInfo(SongListInfo songListInfo) {
		this.songListInfo = songListInfo;
	}

	public void setWebTitle(String webTitle) {
		this.webTitle = webTitle;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
}
