/*
 * Reads album data from the ALBUM_CACHE store or downloads it. The signed, deflate-compressed body
 * is unpacked and the text is written back to the cache under a key built from album and artist.
 * When a response comes back OK but cannot be unpacked, readFromNet stores the placeholder "no
 * data", so later cache reads find that entry instead of fetching again. unzip expects a first
 * line starting with "sig=", then two 4-byte lengths, then the compressed bytes.
 */
package cn.zenrevik.mod.lyrics;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.UrlManagerUtils2;

import java.util.zip.Inflater;

public final class AlbumStream {

    private static final String TAG = "AblumStream";
    private static final String ALBUM_DATA_PREFREX = "AlbumDataPfrex";

    public static String readFromLocalCache(String album, String artist) {
        String result = null;
        // A null or empty album gives null without touching the cache.
        if (!TextUtils.isEmpty(album)) {
            boolean cacheExist = CacheManager.getInstance().exists(
                    "ALBUM_CACHE", toFileName(album, artist));
            if (cacheExist) {
                result = CacheManager.getInstance().read(
                        "ALBUM_CACHE", toFileName(album, artist));
            }
        }
        return result;
    }

    /**
     * @param albumData [0] is http result
     */
    public static String readFromNet(String album, String artist,
                                     int[] albumData) {
        // The optional array reports the HTTP outcome in slot 0. It stays 0 when no request was
        // sent or the request succeeded, and becomes 1 when the response was null or not OK.
        if (albumData != null) {
            albumData[0] = 0;
        }
        String strRetDecode = null;

        if (album != null) {
            String url = UrlManagerUtils2.getAlbumMatchUrl(album, artist);
            if (!TextUtils.isEmpty(url)) {
                HttpClient2 client = new HttpClient2();
                // The timeout of 15000 is passed as it stands to HttpClient2.
                client.setTimeout(15000L);
                HttpResponse2 response = client.get(url);
                if (response != null && response.isOk()) {
                    try {
                        strRetDecode = unzip(response);
                    } catch (Exception e) {
                        AppLogger.logDebugToFile(TAG, "解压失败");
                    }
                    AppLogger.logDebugToFile(TAG, album + "SuccessData:::" + strRetDecode);
                    // Only an OK response reaches this point, so only it gets cached. A failed
                    // request caches nothing, and a later call will try the network again.
                    if (strRetDecode == null) {
                        strRetDecode = "no data";
                    }
                    saveToLocalCache(album, artist, strRetDecode);
                } else if (albumData != null) {
                    albumData[0] = 1;
                }
            }
        }
        return strRetDecode;
    }

    public static void saveToLocalCache(String album, String artist,
                                        String albumData) {
        // Supplies 30 as the default validDuring; the 86400 beside it in the other overload is
        // fixed.
        saveToLocalCache(album, artist, albumData,
                30);
    }

    public static void saveToLocalCache(String album, String artist,
                                        String albumData, int validDuring) {
        String fileName = toFileName(album, artist);
        if (fileName != null) {
            CacheManager.getInstance().cache("ALBUM_CACHE",
                    86400, validDuring, fileName, albumData);
        }
    }

    /**
     * Plain concatenation with no separator. A null artist is written as the text null: album "A"
     * with artist null gives "AlbumDataPfrexAnull".
     */
    public static String toFileName(String album, String artist) {
        return album != null ? (ALBUM_DATA_PREFREX + album + artist)
                : null;
    }

    public static String unzip(HttpResponse2 bulk) {
        String result = null;
        // Returns null for any response that is missing, not OK, has no text form, or is 6 bytes
        // or shorter.
        if (bulk != null && bulk.isOk() && bulk.dataToString() != null) {
            byte[] lyricData = bulk.data;
            if (lyricData != null && lyricData.length > 6) {
                // The header is the text before the first CRLF. Its default-charset byte length
                // plus 2 for the CRLF gives the offset of the binary part. With "sig=ab" (6 bytes)
                // the offset is 8, the two lengths sit at bytes 8 to 15, and the compressed data
                // starts at 16.
                String detailRequestSig = bulk.dataToString().split("\r\n")[0]
                        .trim();
                if (!detailRequestSig.startsWith("sig=")) {
                    AppLogger.logDebugToFile(TAG, "sig错误");
                    return result;
                } else {
                    int sigValLen = detailRequestSig.getBytes().length;
                    int sigEndLen = "\r\n".getBytes().length;
                    // There must be room for both 4-byte lengths after the header.
                    if (lyricData.length < 8 + sigValLen + sigEndLen) {
                        AppLogger.logDebugToFile(TAG, "数据返回不全");
                        return result;
                    }
                    byte[] shortByte = new byte[]{lyricData[0 + sigValLen + sigEndLen],
                            lyricData[1 + sigValLen + sigEndLen],
                            lyricData[2 + sigValLen + sigEndLen],
                            lyricData[3 + sigValLen + sigEndLen]};
                    // Compressed length. It must lie between 0 and the bytes left after the 8
                    // length bytes, or the body is treated as cut short.
                    int realDataLen = IoUtils.bytesToInt(shortByte, false);
                    if (realDataLen < 0 || realDataLen > lyricData.length - 8 - sigValLen - sigEndLen) {
                        AppLogger.logDebugToFile(TAG, "数据返回不全");
                        return result;
                    }
                    shortByte = new byte[]{lyricData[4 + sigValLen + sigEndLen],
                            lyricData[5 + sigValLen + sigEndLen],
                            lyricData[6 + sigValLen + sigEndLen],
                            lyricData[7 + sigValLen + sigEndLen]};
                    // Declared unpacked size, used as the exact size of the output buffer.
                    int unzipRealDataLen = IoUtils.bytesToInt(shortByte, false);
                    if (unzipRealDataLen < 0) {
                        AppLogger.logDebugToFile(TAG, "数据解压失败");
                        return result;
                    }
                    byte[] tmpBuffer = null;
                    Inflater decompresser = new Inflater();
                    decompresser.setInput(lyricData,
                            8 + sigValLen + sigEndLen, realDataLen);
                    try {
                        // If this allocation fails, tmpBuffer stays null. inflate in the finally
                        // block then throws, and the catch turns that into a null result as well.
                        tmpBuffer = new byte[unzipRealDataLen];
                    } catch (OutOfMemoryError e) {
                        AppLogger.logDebugToFile(TAG, "oom");
                    } finally {
                        try {
                            decompresser.inflate(tmpBuffer);
                        } catch (Exception e) {
                            AppLogger.logDebugToFile(TAG, "数据解压失败");
                            tmpBuffer = null;
                        } finally {
                            // Releases the Inflater's native memory on every path once inflate has
                            // been tried.
                            decompresser.end();
                        }
                    }
                    if (tmpBuffer != null) {
                        // Decoded with the platform default charset over the whole buffer of the
                        // declared size.
                        result = new String(tmpBuffer);
                    }
                    return result;
                }

            } else
                return result;
        } else
            return result;
    }

}
