package cn.zenrevik.mod.list;

import cn.zenrevik.app.core.Lifecycle;

/**
 * Syncing the user's lists with the server; the registry creates it, nothing asks it for more
 * than its lifecycle.
 */
public interface ICloudMgr extends Lifecycle {
}
