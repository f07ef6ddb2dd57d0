/*
 * Requests accompaniment URLs and lyrics from the service and parses the replies, using
 * BaseService to build encrypted request URLs. For URLs, fetchAccompanimentUrl fetches text
 * decoded as GBK, and parseRealUrl turns its key=value lines into an ASLResult. Lyrics take three
 * steps run in order. fetchLyric downloads the bytes. parseLyric reads the header lines and yields
 * a type and a raw body. decodeLyricData inflates that body and picks a decoder by the type.
 * Failures return null, usually after the inherited error code is set.
 */
package cn.zenrevik.sing.net.service;

import cn.zenrevik.sing.bean.AudioResourceNode.ApplyMode;

import cn.zenrevik.sing.bean.AudioResourceNode.ResourceQuality;

import cn.zenrevik.base.utils.crypt.Base64Coder;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.sing.bean.ASLResult;
import cn.zenrevik.sing.bean.LyricResult;
import cn.zenrevik.sing.stream.StreamUtils;
import cn.zenrevik.sing.util.lyric.CipherLyricDecoder;
import cn.zenrevik.sing.util.lyric.CompressedLyricDecoder;
import cn.zenrevik.sing.utils.lyric.Lyric;
import cn.zenrevik.sing.utils.lyric.LyricParser;
import cn.zenrevik.sing.util.lyric.PlainLyricDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.apache.http.util.EncodingUtils;

/**
 * 音乐相关的服务。
 */
public class MusicService extends BaseService {
    
    /**
     * 解密密钥。
     */
    private final String decryptKey = "YOUR_LYRIC_KEY";
    
    /**
     * 解析伴奏请求返回的真实URL字符串。
     * 
     * @param body
     *            需要解析的内容
     * @return 真实URL字符串解析后的对象
     */
    private ASLResult parseRealUrl(String body) {
        // An empty or null body returns null without touching the error code.
        ASLResult result = null;

        if (TextUtils.isEmpty(body)) {
            return result;
        }

        // The pattern splits on LF or CRLF; a CRLF is consumed whole, because the \r\n alternative
        // matches at the \r where a lone \n cannot.
        String[] lines = body.split("\\n|\\r\\n");
        // At least three lines are required, even though only format, bitrate and url are checked
        // later.
        if (lines.length < 3) {
            AppLogger.logDebugToFile("MusicService", "get real url failed for lack of fields!");
            replaceErrorCode(-1);
            return result;
        }

        result = new ASLResult();
        // Keys are matched by prefix, unknown lines are skipped, and a repeated key keeps its last
        // value; "format= mp3 " yields "mp3".
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("format=")) {
                result.format = lines[i].substring("format=".length()).trim();
            } else if (lines[i].startsWith("bitrate=")) {
                String temp = lines[i].substring("bitrate=".length()).trim();
                try {
                    // A bitrate such as "128k" throws NumberFormatException, so the whole reply is
                    // rejected with -1.
                    result.bitrate = Integer.parseInt(temp);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    replaceErrorCode(-1);
                    return null;
                }

            } else if (lines[i].startsWith("url=")) {
                result.url = lines[i].substring("url=".length()).trim();
            } else if (lines[i].startsWith("sig=")) {
                result.sig = lines[i].substring("sig=".length()).trim();
            } else if (lines[i].startsWith("haskdatx=")) {
                result.haskdatx = lines[i].substring("haskdatx=".length()).trim();
            } else if (lines[i].startsWith("filesize=")) {
                result.filesize = lines[i].substring("filesize=".length()).trim();
            } else if (lines[i].startsWith("artistid=")) {
                result.artistid = lines[i].substring("artistid=".length()).trim();
            }
        }

        // Example: "format=aac", "bitrate=48" and a url line pass; a reply with bitrate=0 or with
        // no url line sets -1 and returns null.
        if (TextUtils.isEmpty(result.format) || 0 == result.bitrate || TextUtils.isEmpty(result.url)) {
            AppLogger.logDebugToFile("MusicService", "get real url failed for field invalid!");
            replaceErrorCode(-1);
            return null;
        }
        return result;
    }

    /**
     * 从服务器获取伴奏的真实URL。
     * 
     * @param rid
     *            伴奏ID
     * @param type
     *            音源质量
     * @param mode
     *            用途
     * @param br
     *            URL码率
     * @param format
     *            URL格式
     * @param sig
     *            签名
     * @return 解码后的URL对象，失败时返回空值，解析失败的错误码通过replaceErrorCode设置
     */
    public ASLResult fetchAccompanimentUrl(String rid, ResourceQuality type, ApplyMode mode, String br, String format, String sig, int ktype) {
        AppLogger.logDebugToFile("MusicService", "fetchAccompanimentURL rid: " + rid + ", br: " + br
                + ", format: " + format + ", sig: " + sig + ", type: " + type + ", mode: " + mode
                + ", ktype:" + ktype);

        // Insertion order is kept, so the parameters appear in the query in the order they are put
        // below.
        LinkedHashMap args = new LinkedHashMap();
        args.put("rid", String.valueOf(rid));

        // toString gives the enum constant's name; a null type or mode throws
        // NullPointerException.
        args.put("quality", type.toString());
        args.put("mode", mode.toString());
        String network = NetworkStateUtil.getNetworkTypeName();
        if (!TextUtils.isEmpty(network)) {
            args.put("network", network);
        }
        // format is added whenever it is non-null, even if empty, whereas br and sig below are
        // skipped when empty.
        if (format != null) {
            args.put("format", format);
        }

        if (!TextUtils.isEmpty(br)) {
            args.put("br", br);
        }
        if (!TextUtils.isEmpty(sig)) {
            args.put("sig", sig);
        }
        args.put("ktype", String.valueOf(ktype));
        args.put("sourcetype", "1");

        String url = buildServiceUrl("convert_url", args);
        AppLogger.logFatal("MusicService", "request accomp safe url=" + url);
        String result;
        try {
            // Any failure during the fetch returns null without setting an error code; a null or
            // empty text then also yields null from parseRealUrl.
            result = new HttpClient2().fetchText(url, "gbk");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return parseRealUrl(result);
    }

    /**
     * Download request with standard quality, no signature and ktype 2.
     */
    public ASLResult fetchAccompanimentForDownload(String rid, String br, String format) {
        return fetchAccompanimentUrl(rid, ResourceQuality.standard, ApplyMode.download, br, format,
                null, 2);
    }
    
    /**
     * 将从服务器获取的数据流解析为歌词信息对象。
     * 
     * @param stream
     *            从服务器获取的数据流
     * @return 解码得到的歌词信息对象，解析失败时返回空值并设置错误码
     */
    public LyricResult parseLyric(InputStream stream) throws IOException {
        LyricResult result = new LyricResult();
        String firstLine;
        if ((stream == null)) {
            replaceErrorCode(-1);
            return null;
        }

        firstLine = StreamUtils.readLine(stream).replace("\r\n", "");
        if (TextUtils.isEmpty(firstLine)) {
            replaceErrorCode(-4);
            return null;
        }
        AppLogger.logDebugToFile("MusicService", "lyrics first line: " + firstLine);
        // This case sets -3 yet returns a non-null result with TP "none", so callers must check TP
        // as well as null.
        if (firstLine.equals("TP=none")) {
            replaceErrorCode(-3);
            result.TP = "none";
            return result;
        }

        String secodeLine = null;
        if (firstLine.equals("TP=content")) {
            result.TP = "content";
            secodeLine = StreamUtils.readLine(stream).replace("\r\n", "");
            AppLogger.logDebugToFile("MusicService", "secodeLine: " + secodeLine);
        }

        // A first line other than TP=content leaves secodeLine null and lands here, which sets -3.
        if ((secodeLine == null) || !secodeLine.startsWith("lrcx=")) {
            replaceErrorCode(-3);
            return null;
        }
        
        // The third line is read and thrown away so that the remaining bytes start at the lyric
        // body.
        StreamUtils.readLine(stream);
        // The type comes from the last character: "lrcx=2" gives type 2; any other ending returns
        // null without setting a new error code.
        if (secodeLine.endsWith("0")) {
            result.type = 0;
        } else if (secodeLine.endsWith("1")) {
            result.type = 1;
        } else if (secodeLine.endsWith("2")) {
            result.type = 2;
        } else {
            return null;
        }
        
        // Everything left in the stream becomes the raw lyric bytes, which decodeLyricData later
        // takes together with result.type.
        final byte[] valueByte = StreamUtils.readAllBytes(stream);
        stream.close();
        result.lyric = valueByte;        
        return result;
    }

    /**
     * 将从服务器获取的字节数组解码为歌词对象。
     * 
     * @param originData
     *            从服务器获取的数据
     * @return 解码得到的歌词信息对象，如果为空代表解码失败
     */
    public Lyric decodeLyricData(byte[] originData, int encodeType) {
        try {
            Lyric result = null;
            // Null or empty input returns null with no error code.
            if ((null == originData) || (0 == originData.length)) {
                return null;
            }

            ByteArrayInputStream stream = new ByteArrayInputStream(originData);
            // 读取原始数据
            int zipLength = StreamUtils.readInt(stream); // 暂时没有用
            // This value caps inflateData's output: with unzipLength 100 and 300 inflatable bytes,
            // only 100 bytes are kept.
            int unzipLength = StreamUtils.readInt(stream);
            AppLogger.logDebugToFile("MusicService", String.format("zipLength: %s     unzipLength:%s", zipLength, unzipLength));
            // unzipLength 解压缩的大小
            byte[] unzip = inflateData(StreamUtils.readAllBytes(stream), 0, unzipLength);
            if (unzip == null) {
                stream.close();
                return null;
            }
            
            LyricParser decoder = null;
            // The values 0, 1 and 2 are the types that parseLyric derives from the lrcx line.
            if (encodeType == 0) {
                decoder = new PlainLyricDecoder();
            } else if (encodeType == 1) {
                // Type 1 makes a round trip through GBK: the inflated bytes become text,
                // Base64Coder.decodeString decodes that text with decryptKey, and the output is
                // turned back into GBK bytes for the decoder.
                unzip = EncodingUtils.getBytes(Base64Coder.decodeString(EncodingUtils.getString(unzip, "gbk"), "gbk", decryptKey), "gbk");
                decoder = new CipherLyricDecoder();
            } else if (encodeType == 2) {
                decoder = new CompressedLyricDecoder();
            }

            LyricParser.LyricsHeader header = decoder.parserHeader(unzip);
            try {
                // An IOException while parsing the lyrics sets -4 and returns null; exceptions
                // from parserHeader go to the outer catch instead.
                result = decoder.parserLyrics(header, unzip);
            } catch (IOException e) {
                replaceErrorCode(-4);
                e.printStackTrace();
            }
            
            stream.close();
            return result;
        } catch (Throwable thrown) {
            // Rethrows any Throwable unchanged, so checked exceptions such as IOException escape
            // even though the method declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 从服务器获取指定音频ID的歌词数据。
     * 
     * @param musicid
     *            音频id
     * @param req
     *            歌词请求类型
     * @return 歌词数据的字节数组，下载出错时返回空值
     */
    public byte[] fetchLyricByRid(String musicid, int req) throws UnsupportedEncodingException {
        // A null song name and artist leave only req and rid in the arguments.
        return fetchLyric(null, null, req, musicid);
    }

    /**
     * 从服务器获取指定音频的歌词数据。
     * 
     * @param songName
     *            歌曲名
     * @param artist
     *            艺术家
     * @param req
     *            歌词请求类型
     * @param rid
     *            音频id
     * @return 歌词数据的字节数组，下载出错时返回空值
     */
    public byte[] fetchLyric(String songName, String artist, int req, String rid) throws UnsupportedEncodingException {
        LinkedHashMap args = new LinkedHashMap();
        if (songName != null) {
            // Encoded as GBK here because buildQueryString appends values verbatim; the whole
            // query is then encrypted and encoded again.
            args.put("songname", URLEncoder.encode(songName, "gbk"));
        }
        if (artist != null) {
            args.put("artist", URLEncoder.encode(artist, "gbk"));
        }
        args.put("req", String.valueOf(req));
        args.put("rid", rid);

        // Goes through the same encryption path as accompaniment requests, with the request type
        // set to lyric.
        String url = buildServiceUrl("lyric", args);
        AppLogger.logWarn("MusicService", "GetLyric: url: " + url);
        return downloadBytes(url.toString()); 
    }

    /**
     * 从服务器获取伴奏的URL地址。
     * 
     * @param musicid
     *            伴奏的音频ID
     * @param br
     *            URL地址码率
     * @param format
     *            URL地址格式
     * @return 真实URL地址内容封装类，如果申请或者解析URL发生错误返回空值
     */
    public ASLResult fetchAccompanimentForPreview(String musicid, String br, String format) {
        // Same request as fetchAccompanimentForDownload except that ktype is 1.
        return fetchAccompanimentUrl(musicid, ResourceQuality.standard,
                ApplyMode.download, br, format, null, 1);
    }

    /**
     * 从服务器下载伴奏对应的数据文件的字节数组。
     * 
     * @param musicId
     *            歌曲对应的伴奏ID
     * @return 字节数据，如果下载失败为空
     */
    public byte[] fetchVideoData(String musicId) {
        // This request bypasses buildServiceUrl, so nothing is encrypted and musicId is appended
        // without encoding.
        return downloadBytes("http://video-data.example/wmv.dat?type=kdatx&id=" + musicId);
    }

    // 不声明受检异常而将其原样抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so nothing is checked at runtime. At the call site T
        // is inferred as RuntimeException, which is why callers need not declare the checked type.
        throw (T) thrown;
    }
    
}
