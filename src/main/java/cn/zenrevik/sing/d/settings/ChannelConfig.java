package cn.zenrevik.sing.d.settings;

/**
 * Channel count of the decoded source audio.
 */
public class ChannelConfig {
    /**
     * DecodePlayer overwrites this with the decoder's channel count on every load.
     */
    public static int channelCount = 1;
}
