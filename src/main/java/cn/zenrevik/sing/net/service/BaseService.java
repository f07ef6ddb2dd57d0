/*
 * Turns a request type and its parameters into an encrypted request URL, downloads bytes, and
 * inflates compressed replies for subclasses. buildQueryString puts the fixed user, prod, source
 * and type fields first and then adds the caller's arguments. buildServiceUrl encrypts and encodes
 * that string into the q parameter. Failures return null and record a code in the shared volatile
 * errorCode, which replaceErrorCode swaps out and returns.
 */
package cn.zenrevik.sing.net.service;

import cn.zenrevik.base.utils.crypt.Base64Coder;
import cn.zenrevik.base.utils.crypt.UrlCipher;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.ScreenUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 服务的基类，用于处理加密、错误码以及数据解析。
 */
public class BaseService {
    /**
     * Log tag for the log calls in this class; it is private, so subclasses such as MusicService
     * pass their own tag.
     */
    private final String serviceName = "DefaultService";
    
    /**
     * 请求加密字符串。
     */
    public final byte[] cipherKey = "YOUR_CIPHER_KEY".getBytes();
    
    /**
     * 请求加密字符串的长度。
     */
    public final int cipherKeyLength = cipherKey.length;

    /**
     * 服务对象在处理数据加密、解析的过程中设置的当前错误号。
     */
    volatile int errorCode = 0;
    
    /**
     * 替换当前错误码，并返回原错误码。
     * 
     * @param code
     *            错误码
     * @return 原错误码
     */
    public int replaceErrorCode(int code) {
        // Passing 0 reads and clears the code in one call: after a failed inflateData,
        // replaceErrorCode(0) returns -4 and leaves 0 behind.
        int oldErrorCode = errorCode;
        errorCode = code;
        return oldErrorCode;
    }

    /**
     * 根据不同的接口类型，以用户传入的参数列表为基础，创建并返回该接口可用的URL地址。
     * 
     * @param type
     *            请求接口类型
     * @param args
     *            请求参数列表
     * @return 可请求数据的URL地址
     */
    public String buildServiceUrl(String type, Map args) {
        // Steps run in a fixed order. The query is built and logged in clear, then encoded with
        // UrlCipher and cipherKey, then turned into a string by Base64Coder.encode. URL encoding
        // is applied last, to that string, not to the plain parameters.
        String postData = buildQueryString(type, args).toString();
        AppLogger.logDebugToFile(serviceName, "url request: " + postData);

        byte[] requestByte = postData.getBytes();
        requestByte = UrlCipher.encrypt(requestByte, requestByte.length, cipherKey, cipherKeyLength);
        postData = new String(Base64Coder.encode(requestByte, requestByte.length));
        try {
            // Encodes the cipher text so that characters reserved in a query string survive as the
            // q value.
            postData = URLEncoder.encode(postData, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java implementation must support UTF-8, so in practice this branch is not
            // reached.
            e.printStackTrace();
        }
        String url = "http://karaoke.example/ksong.s?f=sample&q=" + postData;
        AppLogger.logDebugToFile(serviceName, "URL: " + url);
        return url;
    }
    
    /**
     * 下载指定URL字节数组。
     * 
     * @param url
     *            需要下载数据的网络URL地址
     * @return 字节数组，下载出错时返回空值
     */
    public byte[] downloadBytes(String url) {
        return new HttpClient2().fetchBytes(url);
    }

    /**
     * 解压缩字节数组指定偏移之后的字节，并返回存放解压结果的新字节数组。
     * 
     * @param data
     *            待解压缩的数据字节数组
     * @param offset
     *            待解压的数据字节起始绝对偏移（以字节为单位）
     * @param outLength
     *            解压之后的数据长度，解压结果不超过该长度
     * @return 存放解压结果的字节数组，解压失败时返回空值
     */
    public byte[] inflateData(byte[] data, int offset, int outLength) {
        // An offset equal to data.length is allowed and gives empty input, so the result is an
        // empty array. A null array throws NullPointerException here unless outLength or offset is
        // already negative.
        if (outLength < 0 || offset < 0 || offset > data.length) {
            replaceErrorCode(-4);
            return null;
        }
        Inflater decompressor = new Inflater();
        decompressor.setInput(data, offset, data.length - offset);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The buffer is min(outLength, 8192). With outLength 20000 and enough compressed data, the
        // loop inflates 8192, then 8192, then 3616 bytes. With outLength 0 the loop never runs and
        // an empty array comes back.
        byte[] buffer = new byte[Math.min(outLength, 8192)];

        int resultLength = 0;
        try {
            while (resultLength < outLength && !decompressor.finished()) {
                // Asking for no more than the remaining count keeps the result within outLength
                // even when more compressed data follows.
                int count = decompressor.inflate(buffer, 0, Math.min(buffer.length, outLength - resultLength));
                // Zero means the inflater needs more input or a dictionary; the loop stops and
                // returns what it has, without setting an error code.
                if (count == 0) {
                    break;
                }
                output.write(buffer, 0, count);
                resultLength += count;
            }
        } catch (DataFormatException e) {
            e.printStackTrace();
            replaceErrorCode(-4);
            decompressor.end();
            return null;
        }

        AppLogger.logDebugToFile(serviceName, "resultLength : " + resultLength);
        // end releases the inflater's native memory; the error path above also calls it before
        // returning.
        decompressor.end();
        return output.toByteArray();
    }
    
    /**
     * 以请求数据的接口类型与请求的参数列表为基础构建请求URL的查询字符串部分。
     * 
     * @param type
     *            请求数据的接口类型
     * @param args
     *            请求的参数列表
     * @return 请求URL的查询字符串部分
     */
    protected CharSequence buildQueryString(String type, Map args) {
        StringBuffer postData = new StringBuffer();
        postData.append("user=").append(ScreenUtils.channelId);
        postData.append("&prod=")
            .append("SampleMusic")
            .append("_ar_")
            .append(AppEnvironment.baseName);
        postData.append("&source=").append((String) null);
        postData.append("&type=").append(type);

        // With null args the query holds only the four fixed fields.
        if (args != null) {
            Set<Map.Entry> entries = args.entrySet();
            // Keys and values are cast to String and appended without URL encoding, in the map's
            // iteration order; a non-String entry throws ClassCastException.
            for (Map.Entry e : entries) {
                postData.append("&");
                postData.append((String) e.getKey());
                postData.append("=");
                postData.append((String) e.getValue());
            }
        }
        return postData;
    }
    
}
