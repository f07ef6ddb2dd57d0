/*
 * Background job that resolves the skin name through SkinLogHelper.getSkinName and logs it as
 * UNDEFAULTSKIN with a SKINNAME field. Null or blank names are skipped. Exceptions and errors are
 * caught, so nothing propagates out of the worker thread.
 */
package cn.zenrevik.base.log2;

import android.text.TextUtils;

import cn.zenrevik.mod.skinmgr.SkinPack;

final class SkinNameRunnable implements Runnable {
	final SkinPack skinPack;
	final int defaultSkinId;

	SkinNameRunnable(final SkinPack pack, final int defId) {
		this.skinPack = pack;
		this.defaultSkinId = defId;
	}

	@Override
	public void run() {
		try {
			final String s = SkinLogHelper
			        .getSkinName(skinPack, defaultSkinId);
			if (s == null || TextUtils.isEmpty(s.trim()))
				return;
			AppLogger.logDebugToFile("xsp", "skin name:" + s);
			StatLogger.log(LogAction.UNDEFAULTSKIN.toString(),
			        "SKINNAME:" + s);
		}
		catch (Exception e) {
			AppLogger.logException(e);
		} catch (Error e) {
			e.printStackTrace();
		}
	}
}
