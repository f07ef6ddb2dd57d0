package cn.zenrevik.mod.thunderstone;

/**
 * The KTV room this player is bound to, from the room's QR code.
 */
public class ThunderStone {

    public static volatile boolean isBind = false;
    /** Address of the room's song-request service, as read from the QR code. */
    public static volatile String roomUrl = null;
}
