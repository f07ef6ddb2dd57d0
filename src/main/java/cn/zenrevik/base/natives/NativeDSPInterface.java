/*
 * Holds one process-wide DSP on/off flag in a single shared instance; the field is volatile, so a
 * value set on one thread is seen by readers on others.
 */
package cn.zenrevik.base.natives;

/** The switch of the player's DSP sound processing. */
public final class NativeDSPInterface {

    private static final NativeDSPInterface INSTANCE = new NativeDSPInterface();

    private volatile boolean useDSP;

    private NativeDSPInterface() {
    }

    public static NativeDSPInterface getInstance() {
        return INSTANCE;
    }

    public boolean isUseDSP() {
        return useDSP;
    }

    public void setUseDSP(boolean use) {
        useDSP = use;
    }
}
