/*
 * Builds a Music record for an audio file path, preferring tags read through the native
 * MediaFormat reader and falling back to the file name. scanMusicTag runs each tag through
 * repairCharset and trimText, and uses fixed default album and artist texts or the file name when
 * a tag is missing or rejected. repairCharset re-decodes mis-decoded text and relies on
 * isGarbledText, which uses stripPunctuation and isCjkOrPunctuation, to choose a readable
 * decoding. buildMusicFromName is the shared fallback for unopenable, tagless or failing files.
 */
package cn.zenrevik.base.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.natives.MediaFormat;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.Character.UnicodeBlock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MusicTagUtils {

    /**
     * Returns null only for an empty path or one without an extension; otherwise a Music always
     * comes back, from tags or from the name. The reader is closed in finally on every path, the
     * early returns included.
     */
    public static Music scanMusicTag(String path) {
        Music music = null;

        if (TextUtils.isEmpty(path)) {
            AppLogger.logTrace("ScanMusicTag", "[scanMusicTag] path is empty");
            return null;
        }

        String ext = FileUtils.getFileExtension(path);
        if (TextUtils.isEmpty(ext)) {
            AppLogger.logTrace("ScanMusicTag", "[scanMusicTag] get extension failed: " + path);
            return null;
        }

        MediaFormat mf = null;
        try {
            mf = new MediaFormat();

            // An unopenable file gets a name-based record without duration, because null is passed
            // instead of the reader.
            if (!mf.open(path)) {
                return buildMusicFromName(path, null);
            }

            String album = mf.album();
            String artist = mf.artist();
            String title = mf.title();

            // The open reader is passed so the duration survives; the finally block runs only
            // after this call returns, so the reader is still open while buildMusicFromName reads
            // its length.
            if (TextUtils.isEmpty(album) && TextUtils.isEmpty(artist) && TextUtils.isEmpty(title)) {
                AppLogger.logTrace("ScanMusicTag", "[scanMusicTag] tag is empty: " + path);
                return buildMusicFromName(path, mf);
            }

            music = new Music();
            music.path = path;
            music.fmt = ext.toLowerCase();
            File file = new File(path);
            if (file.exists()) {
                music.size = (int) file.length();
            }
            // The default album text stays unless the repaired, trimmed tag is non-empty and not
            // rejected by TagTextUtils.isInvalidTagText; an empty string from repairCharset also
            // keeps the default.
            String s = "\u672a\u77e5\u4e13\u8f91";
            music.album = s;
            if (!TextUtils.isEmpty(album)) {
                album = repairCharset(album);
                album = trimText(album);

                if (!TextUtils.isEmpty(album)) {
                    if (!TagTextUtils.isInvalidTagText(album)) {
                        music.album = album;
                    }
                }
            }

            s = "\u672a\u77e5\u6b4c\u624b";
            music.artist = s;
            if (!TextUtils.isEmpty(artist)) {
                artist = repairCharset(artist);
                artist = trimText(artist);

                if (!TextUtils.isEmpty(artist)) {
                    if (!TagTextUtils.isInvalidTagText(artist)) {
                        music.artist = artist;
                    }
                }
            }

            String name = FileUtils.getFileNameWithoutExtension(path);
            if (!TextUtils.isEmpty(title)) {
                title = repairCharset(title);
                title = trimText(title);

                // An empty or invalid title is replaced by the file name, but an invalid title is
                // kept when the file name is itself empty.
                if (TextUtils.isEmpty(title) || (!TagTextUtils.isValidTitle(title) && !TextUtils.isEmpty(name))) {
                    title = name;
                }
                music.name = title;
            } else {
                music.name = name;
            }

            music.duration = mf.length();

            AppLogger.logDebugToFile("ScanMusicTag", String.format("[scanMusicTag] path: %s, album: %s, artist: %s, name: %s, duration: %d", path, music.album, music.artist, music.name, music.duration));
        } catch (Throwable t) {
            AppLogger.logTrace("ScanMusicTag", "[scanMusicTag] read audio file failed: " + path);
            music = buildMusicFromName(path, null);
        } finally {
            if (mf != null) {
                mf.close();
            }
        }
        return music;
    }

    @SuppressLint("DefaultLocale")
    private static Music buildMusicFromName(String path, MediaFormat mf) {
        Music music = null;

        String ext = FileUtils.getFileExtension(path);
        if (!TextUtils.isEmpty(ext)) {
            music = new Music();
            music.fmt = ext.toLowerCase();

            boolean startWithFolder = false;
            // Only paths under the directory from PathUtils.getDir(103) are split at the first
            // '-', and the prefix compare ignores case. For example, "a-b" splits into "a" and
            // "b".
            String folder = PathUtils.getDir(103);
            if (path.toLowerCase().startsWith(folder.toLowerCase())) {
                startWithFolder = true;
            }

            if (startWithFolder) {
                String name = FileUtils.getFileNameWithoutExtension(path);
                String artistName = "";
                String musicName = "";
                try {
                    // Only the first '-' counts: "x-y-z" gives "x" and "y-z". With no '-' or a
                    // trailing one, as in "abc-", the suffix is empty and the whole file name is
                    // used. The prefix is stored as name and the suffix as artist.
                    int index = name.indexOf("-");
                    if (index != -1) {
                        artistName = name.substring(0, index);
                        musicName = name.substring(index + 1, name.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!musicName.equals("")) {
                    music.name = artistName;
                    music.artist = musicName;
                } else {
                    music.name = FileUtils.getFileNameWithoutExtension(path);
                    music.artist = "\u672a\u77e5\u6b4c\u624b";
                }
            } else {
                music.name = FileUtils.getFileNameWithoutExtension(path);
                music.artist = "\u672a\u77e5\u6b4c\u624b";
            }

            // A suffix that trims to empty, as in "a- ", ends up as the default artist text.
            String artist = music.artist;
            artist = trimText(artist);
            if (TextUtils.isEmpty(artist)) {
                artist = "\u672a\u77e5\u6b4c\u624b";
            }
            music.artist = artist;

            // A name that trims to empty keeps its untrimmed value.
            String name = music.name;
            name = trimText(name);
            if (!TextUtils.isEmpty(name)) {
                music.name = name;
            }

            String s = "\u672a\u77e5\u4e13\u8f91";
            music.album = s;
            music.path = path;
            File file = new File(path);
            if (file.exists()) {
                music.size = (int) file.length();
            }

            if (mf != null) {
                try {
                    music.duration = mf.length();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return music;
    }

    /**
     * isGarbledText treats characters outside these CJK, punctuation and half/full-width blocks as
     * suspicious.
     */
    private static boolean isCjkOrPunctuation(char c) {
        UnicodeBlock ub = UnicodeBlock.of(c);
        return ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == UnicodeBlock.GENERAL_PUNCTUATION
                || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * Empty input, input CharsetUtils already accepts as GBK, or an unsupported encoding leave the
     * text unchanged. Otherwise its chars are turned back into bytes as ISO-8859-1 and decoded as
     * UTF-8, then as GBK; a GBK result that is empty or garbled becomes "", which callers treat as
     * a missing tag.
     */
    public static String repairCharset(String raw) {
        String result = raw;

        if (TextUtils.isEmpty(raw)) {
            return result;
        }

        try {
            if (!CharsetUtils.matchesCharset(raw, "GBK")) {
                String utf8 = new String(raw.getBytes("ISO-8859-1"), "UTF-8");
                if (CharsetUtils.isValidText(utf8) && !isGarbledText(utf8)) {
                    result = utf8;
                } else {
                    String gbk = new String(raw.getBytes("ISO-8859-1"), "GBK");
                    result = TextUtils.isEmpty(gbk) || isGarbledText(gbk) ? "" : gbk;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * After whitespace and punctuation are stripped, only characters that are neither letters nor
     * digits are counted, so CJK ideographs are skipped. The text is garbled when more than 40% of
     * those lie outside isCjkOrPunctuation: 3 of 5 gives 0.6, true; 2 of 5 gives 0.4, false. Empty
     * or fully stripped input returns false.
     */
    public static boolean isGarbledText(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        double limitRatio = 0.4;

        String suffix = null;
        try {
            // A failure leaves suffix null, which the next check turns into false.
            suffix = stripPunctuation(content);
        } catch (Exception ex) {
        }

        if (TextUtils.isEmpty(suffix)) {
            return false;
        }

        suffix = suffix.trim();
        char[] chars = suffix.toCharArray();
        int total = 0;
        int noneCjk = 0;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (Character.isLetterOrDigit(c)) {
                continue;
            }

            if (!isCjkOrPunctuation(c)) {
                noneCjk++;
            }
            total++;
        }

        if (total == 0) return false;
        return (float) noneCjk / total > limitRatio;
    }

    public static String stripPunctuation(String content) {
        // The pattern also matches empty strings, which are replaced with nothing, so in effect
        // only whitespace is removed.
        String result = Pattern.compile("\\s*|\t*|\r*|\n*").matcher(content).replaceAll("");
        result = result.replaceAll("\\p{P}", "");

        // This list also removes symbols such as $, ^, + and | that the \p{P} class above does not
        // cover.
        Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]");
        Matcher m = p.matcher(result);
        result = m.replaceAll("");

        return result;

    }

    /**
     * Null and empty input are returned unchanged.
     */
    public static String trimText(String content) {
        String result = content;

        if (!TextUtils.isEmpty(content)) {
            result = content.trim();
        }

        return result;
    }
}
