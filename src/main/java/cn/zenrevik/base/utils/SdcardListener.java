package cn.zenrevik.base.utils;

/** The answer of {@link PathUtils#checkSdcard}. */
public interface SdcardListener {

    /** The download directory at root is usable. */
    void onSdcardAvailable(boolean isSilentSwitch, String root);

    /** 11: not enough space, 12: not usable, 13: missing. */
    void onSdcardUnavailable(int errorCode);
}
