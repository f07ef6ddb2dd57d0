/*
 * Declares permission-name string constants in a nested class, for lookup by other code.
 */
package cn.zenrevik.live0.player;

public final class Manifest {
    public static final class permission {
        public static final String signatureOrSystem="signatureOrSystem";
        public static final String MIPUSH_RECEIVE="cn.zenrevik.live0.player.permission.MIPUSH_RECEIVE";
    }
}
