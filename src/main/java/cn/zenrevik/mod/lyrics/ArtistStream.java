/*
 * Reads artist data from the ARTIST_CACHE store or downloads it by artist id and name. The signed,
 * deflate-compressed body is unpacked, and the text is cached under a key derived from the artist
 * name alone. An OK response that cannot be unpacked is cached as "no data", so later cache reads
 * return that text rather than going to the network. unzip checks for a "sig=" header line, then a
 * 4-byte compressed length, a 4-byte unpacked length and the compressed bytes.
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

public final class ArtistStream {

    private static final String TAG = "ArtistStream";
    private static final String ARTIST_DATA_PREFREX = "ArtistDataPfrex";

    public static String readFromLocalCache(String artist) {
        String result = null;
        // A null or empty artist skips the cache and yields null.
        if (!TextUtils.isEmpty(artist)) {
            boolean cacheExist = CacheManager.getInstance().exists("ARTIST_CACHE", toFileName(artist));
            if (cacheExist) {
                result = CacheManager.getInstance().read("ARTIST_CACHE", toFileName(artist));
            }
        }
        return result;
    }

    /**
     * @param bytes [0] is http result
     */
    public static String readFromNet(String artistId, String artist, int[] bytes) {
        // Slot 0 of the optional array ends as 0 unless a request was sent and the response was
        // null or not OK, which sets it to 1.
        if (bytes != null) {
            bytes[0] = 0;
        }
        String strRetDecode = null;
        // Only the artist name is checked here; a null artistId is passed on to UrlManagerUtils2.
        if (artist != null) {
            String url = UrlManagerUtils2.getArtistPicUrl(artistId, artist);
            if (!TextUtils.isEmpty(url)) {
                HttpClient2 client = new HttpClient2();
                client.setTimeout(15000L);
                HttpResponse2 bulk = client.get(url);
                if (bulk != null && bulk.isOk()) {
                    try {
                        strRetDecode = unzip(bulk);
                    } catch (Exception e) {
                        AppLogger.logDebugToFile(TAG, "解压失败");
                    }
                    AppLogger.logDebugToFile(TAG, artist + "SuccessData:::" + strRetDecode);
                    if (strRetDecode == null) {
                        strRetDecode = "no data";
                    }
                    // Caching only after an OK response means a failed request leaves no entry, so
                    // the next call retries.
                    saveToLocalCache(artist, strRetDecode);
                } else if (bytes != null) {
                    bytes[0] = 1;
                }
            }
        }
        return strRetDecode;
    }

    public static void saveToLocalCache(String artist, String lyric) {
        // Uses 30 for validDuring alongside the fixed 86400.
        saveToLocalCache(artist, lyric, 30);
    }

    public static void saveToLocalCache(String artist, String lyric, int validDuring) {
        String fileName = toFileName(artist);
        if (fileName != null) {
            CacheManager.getInstance().cache("ARTIST_CACHE", 86400, validDuring,
                    fileName, lyric);
        }
    }

    public static String toFileName(String artist) {
        // Artist "B" gives "ArtistDataPfrexB". Null gives null, and saveToLocalCache then writes
        // nothing.
        return artist != null ? (ARTIST_DATA_PREFREX + artist) : null;
    }

    public static String unzip(HttpResponse2 bulk) {
        String result = null;
        if (bulk != null && bulk.isOk() && bulk.dataToString() != null) {
            byte[] lyricData = bulk.data;
            if (lyricData != null && lyricData.length > 6) {
                String detailRequestSig = bulk.dataToString().split("\r\n")[0].trim();
                if (!detailRequestSig.startsWith("sig=")) {
                    AppLogger.logDebugToFile(TAG, "sig错误");
                    return result;
                } else {
                    // The binary part starts at the header's default-charset byte length plus 2
                    // for the CRLF. A 10-byte header puts the lengths at bytes 12 to 19 and the
                    // data from byte 20.
                    int sigValLen = detailRequestSig.getBytes().length;
                    int sigEndLen = "\r\n".getBytes().length;
                    if (lyricData.length < 8 + sigValLen + sigEndLen) {
                        AppLogger.logDebugToFile(TAG, "数据返回不全");
                        return result;
                    }
                    byte[] shortByte = new byte[]{lyricData[0 + sigValLen + sigEndLen],
                            lyricData[1 + sigValLen + sigEndLen], lyricData[2 + sigValLen + sigEndLen],
                            lyricData[3 + sigValLen + sigEndLen]};
                    // Must be between 0 and the bytes left after the two lengths, or the body
                    // counts as truncated.
                    int realDataLen = IoUtils.bytesToInt(shortByte, false);
                    if (realDataLen < 0 || realDataLen > lyricData.length - 8 - sigValLen - sigEndLen) {
                        AppLogger.logDebugToFile(TAG, "数据返回不全");
                        return result;
                    }
                    shortByte = new byte[]{lyricData[4 + sigValLen + sigEndLen],
                            lyricData[5 + sigValLen + sigEndLen], lyricData[6 + sigValLen + sigEndLen],
                            lyricData[7 + sigValLen + sigEndLen]};
                    int unzipRealDataLen = IoUtils.bytesToInt(shortByte, false);
                    if (unzipRealDataLen < 0) {
                        AppLogger.logDebugToFile(TAG, "数据解压失败");
                        return result;
                    }
                    byte[] tmpBuffer = null;
                    Inflater decompresser = new Inflater();
                    decompresser.setInput(lyricData, 8 + sigValLen + sigEndLen, realDataLen);
                    try {
                        // An OutOfMemoryError leaves tmpBuffer null; inflate below then throws and
                        // the result is null.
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
                            // Frees the Inflater's native resources whatever inflate did.
                            decompresser.end();
                        }
                    }
                    if (tmpBuffer != null) {
                        // Built from the full declared size using the default charset.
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
