/*
 * Interface of the skin manager. It adds skins from bitmaps, switches or deletes them by position
 * or id, and reads the current and default backgrounds. It also loads the online skin list.
 */
package cn.zenrevik.mod.skinmgr;

import android.graphics.Bitmap;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;

/**
 * Skins: the installed skin packs, the current background, and the online skin list.
 */
public interface ISkinManager extends Lifecycle {
	/**
	 * SkinDownloadMgrImpl calls this with the decoded picture, the skin id and the skin name;
	 * false makes that download count as failed.
	 */
	boolean addNetSkin(Bitmap bmp, int id, String name);

	boolean addSkin(Bitmap bmp, String songBgFileName);

	boolean addSongBgSkin(Bitmap bmp, Music music);

	boolean changeSkin(int position);

	boolean changeSkinById(int id);

	boolean deleteSkin(int position);

	Bitmap getCurBkImage();

	int getCurrentSkinId();

	int getCurrentSkinPos();

	Bitmap getDefaultSkin();

	int getDefaultSkinId();

	ArrayList getNetSkinList();

	SkinPack getSkin(int index);

	ArrayList<SkinPack> getSkins();

	boolean hasDownloadNetSkin(int skinId);

	boolean hasLoadNetSkin();

	boolean initSkin();

	boolean isNeedLoadNetSkin();

	void loadNetSkin();

	void loadSkinPacks();

	/**
	 * SkinRunner posts this to the main thread, with a null list for BEGIN and FAILED.
	 */
	void setNetSkinList(ArrayList datas, SkinDefine.LoadDataStatus status);

	void stopLoadNetSkinBitmap();
}
