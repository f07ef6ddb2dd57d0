package cn.zenrevik.mod.skinmgr;

/**
 * One installed skin: built-in ones live in the assets ("skin/<id>"), the others under
 * PathUtils dir 14. The paths point at the skin folder, its background and its thumbnail.
 */
public class SkinPack {
	public int skinID;
	public boolean bSystemSkin = false;
	public String strSkinPath;
	public String strBkPath;
	public String strSmallPath;
	/** The song-background marker of a skin made from a song picture, else null. */
	public String songBgFileName;
}
