/*
 * Lazily created singleton whose init and release lifecycle calls both do nothing.
 */
package cn.zenrevik.mod.list;

public class CloudMgrImpl implements ICloudMgr {

    private static CloudMgrImpl instance;

    /**
     * Synchronized on the class so only one instance is created.
     */
    public static synchronized CloudMgrImpl getInstance() {
        if (instance == null) {
            instance = new CloudMgrImpl();
        }
        return instance;
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }
}
