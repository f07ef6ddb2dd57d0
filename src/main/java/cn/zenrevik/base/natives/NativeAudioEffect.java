package cn.zenrevik.base.natives;

/** The switch of the player's sound effect (3D / stereo widening). */
public final class NativeAudioEffect {

    private static final NativeAudioEffect INSTANCE = new NativeAudioEffect();

    private volatile boolean inUse;

    private NativeAudioEffect() {
    }

    public static NativeAudioEffect getInstance() {
        return INSTANCE;
    }

    /** Turns the effect on or off. */
    public void useEffect(boolean use) {
        inUse = use;
    }
}
