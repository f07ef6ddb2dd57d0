/*
 * Holds what MusicService.parseRealUrl reads from a line-based key=value reply; filesize and
 * artistid stay "0" when the reply lacks their line.
 */
package cn.zenrevik.sing.bean;

public class ASLResult {
    /**
     * 音源格式。
     */
    public String format;
    
    /**
     * 播放地址。
     */
    public String url;
    
    public String haskdatx;
    
    /**
     * 文件长度。
     */
    public String filesize = "0";
    
    /**
     * 下载该文件的安全验证码。
     */
    public String sig;
    
    /**
     * 音源码率。
     */
    public int bitrate;
    
    /**
     * 艺术家ID。
     */
    public String artistid = "0";
}
