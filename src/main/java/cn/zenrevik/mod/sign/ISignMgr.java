package cn.zenrevik.mod.sign;

import cn.zenrevik.app.core.Lifecycle;

/**
 * The sign-in module the registry creates; nothing asks it for more than its lifecycle.
 */
public interface ISignMgr extends Lifecycle {
}
