/*
 * Declares skin change, add and delete callbacks, plus one that delivers a raw ArrayList of
 * network results with a SkinDefine LoadDataStatus.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.mod.skinmgr.SkinDefine.LoadDataStatus;

import java.util.ArrayList;

public interface SkinManagerObserver extends Observer {
	
	public void ISkinManagerOb_ChangeSkin(int state);
	public void ISkinManagerOb_AddSkin();
	public void ISkinManagerOb_DeleteSkin();
	public void ISinMangagerOb_NetSkinFinished(ArrayList result,LoadDataStatus loadStatus);

}
