package cn.zenrevik.base.codec;

/** Finds the decoder for an audio format. */
public final class AudioCodecContext {

    private AudioCodecContext() {
    }

    /**
     * A decoder for files of the format ("aac", "mp3", ...); the platform's decoders read every
     * format they know, so one kind of Decoder serves them all.
     */
    public static Decoder findCodecByFormat(String format) {
        return new Decoder();
    }
}
