package cn.zenrevik.mod.shield;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.base.bean.ShieldInfo;

/**
 * Shield switches: which entries and ads the server hides.
 */
public interface IShieldMgr extends Lifecycle {
	/** null until the switches have been loaded once. */
	ShieldInfo getShieldInfo();

	void asyncRequestShieldData();
}
