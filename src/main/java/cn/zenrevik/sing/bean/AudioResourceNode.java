/*
 * Describes one audio resource through mutable fields, each set on its own by a setter with no
 * checks, after construction with a format. An integer origin flag is read back through four
 * predicates. Quality and mode default to adaptive and audition until set. Current size and total
 * size are kept apart, and completion is a separate flag rather than something worked out from the
 * sizes.
 */
package cn.zenrevik.sing.bean;



public class AudioResourceNode {
    
    private int mId = -1;
    private int mMusicId = -1;
    private String mURL = null;
    private String mPath = null;
    private int mCurrentSize = 0;
    /**
     * Origin code behind the from* predicates: 0 is local (the default), 1 cache, 2 download and 3
     * prefetch; any other value makes all four return false.
     */
    private int mDirFlag = 0;
    private boolean mIsComplete = false;
    private String mWrapperUrl = null;
    private int mBitrate = 0;
    private int mSampleRate = 0;
    private int mChannelNum = 0;
    private String mTrackInfo = null;
    /**
     * Starts true, unlike mIsComplete, so a node counts as valid until setValid(false) is called.
     */
    private boolean mIsValid = true;

    /**
     * 资源的总大小。
     */
    private int mTotalSize = 0;

    /**
     * 音频文件签名，音频权限认证使用参数。
     */
    private String mSig = null;
    
    /**
     * 资源质量。
     */
    private ResourceQuality mQuality = ResourceQuality.adaptive;
    
    /**
     * 资源用途。
     */
    private ApplyMode mMode = ApplyMode.audition;
    
    /**
     * 音源格式。
     */
    private String mAudioFormat;

    /**
     * Only the format is set here; ids stay -1, strings stay null and sizes stay 0 until their
     * setters run.
     */
    public AudioResourceNode(String audioFormat) {
        mAudioFormat = audioFormat;
    }

    public boolean fromCache() {
        return mDirFlag == 1;
    }

    public boolean fromDownload() {
        return mDirFlag == 2;
    }

    public boolean fromLocal() {
        return mDirFlag == 0;
    }

    public boolean fromPrefetch() {
        return mDirFlag == 3;
    }

    public ApplyMode getApplyMode() {
        return mMode;
    }
    
    public String getAudioFormat() {
        return mAudioFormat;
    }
    
    public int getBitrate() {
        return mBitrate;
    }
    
    public int getChannelNum() {
        return mChannelNum;
    }

    public int getDirFlag() {
        return mDirFlag;
    }

    public int getId() {
        return mId;
    }

    public int getMusicId() {
        return mMusicId;
    }

    public String getPath() {
        return mPath;
    }

    public ResourceQuality getQuality() {
        return mQuality;
    }
    
    public int getSampleRate() {
        return mSampleRate;
    }

    public String getSig() {
        return mSig;
    }

    /**
     * Returns the current size, not the total: a node at 300 of 1000 bytes gives getSize 300 and
     * getTotalSize 1000, and isComplete stays false until setComplete(true) is called, whatever
     * the sizes.
     */
    public int getSize() {
        return mCurrentSize;
    }

    public int getTotalSize() {
        return mTotalSize;
    }
    
    public String getTrackInfo() {
        return mTrackInfo;
    }

    public String getURL() {
        return mURL;
    }

    public String getWrapperUrl() {
        return mWrapperUrl;
    }
    
    public boolean isComplete() {
        return mIsComplete;
    }
    
    public boolean isValid() {
        return mIsValid;
    }

    public void setApplyMode(ApplyMode mode) {
        mMode = mode;
    }

    public void setAudioFormat(String audioFormat) {
        mAudioFormat = audioFormat;
    }
    
    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }
    
    public void setChannelNum(int channelNum) {
        mChannelNum = channelNum;
    }
    
    public void setComplete(boolean isFinished) {
        mIsComplete = isFinished;
    }

    /**
     * Any int is accepted; a value outside 0 to 3 leaves the node with no origin that the
     * predicates report.
     */
    public void setDirFlag(int dirFlag) {
        mDirFlag = dirFlag;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setMusicId(int musicId) {
        mMusicId = musicId;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setQuality(ResourceQuality quality) {
        mQuality = quality;
    }
    
    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }

    public void setSig(String sig) {
        mSig = sig;
    }

    public void setSize(int currentSize) {
        mCurrentSize = currentSize;
    }

    public void setTotalSize(int totalSize) {
        mTotalSize = totalSize;
    }
    
    public void setTrackInfo(String trackInfo) {
        mTrackInfo = trackInfo;
    }
    
    public void setURL(String url) {
        mURL = url;
    }

    public void setValid(boolean isValid) {
        mIsValid = isValid;
    }

    public void setWrapperUrl(String url) {
        mWrapperUrl = url;
    }
    

    /**
     * 资源质量, sent as the "quality" parameter of a resource request.
     */
    public enum ResourceQuality {
        /**
         * The constant's name reaches the request through toString, so renaming a constant changes
         * the value sent.
         */
        adaptive,
        fluent,
        standard,
        highquality,
        perfect,
        lossless
    }

    /**
     * 资源用途: listening or downloading, sent as the "mode" parameter.
     */
    public enum ApplyMode {
        /**
         * As with quality, the name is sent as it is written, so audition and download must keep
         * these spellings.
         */
        audition,
        download
    }
}
