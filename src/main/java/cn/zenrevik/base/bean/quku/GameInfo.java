/*
 * Holds a game entry's version, provider and inApp strings, each filled by its own setter; the
 * constructor fixes the item type to TYPE_GAME_INFO.
 */
package cn.zenrevik.base.bean.quku;

/** A game item of the online library. */
public class GameInfo extends BaseQukuItem {
	private String version;
	private String provider;
	private String inApp;

	public GameInfo() {
		super(TYPE_GAME_INFO);
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setInApp(String inApp) {
		this.inApp = inApp;
	}
}
