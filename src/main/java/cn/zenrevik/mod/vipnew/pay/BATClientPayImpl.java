package cn.zenrevik.mod.vipnew.pay;

/**
 * Payment through a client pay app. No pay app is wired into this build: nothing is ever
 * started or paid, so no pay result ever arrives.
 */
public class BATClientPayImpl {

    /**
     * The client pay app a payment went through.
     */
    public enum Client {
    }

    private static final BATClientPayImpl instance = new BATClientPayImpl();

    public static BATClientPayImpl getInstance() {
        return instance;
    }

    /**
     * Drops any payment in progress.
     */
    public void cancel() {
    }
}
