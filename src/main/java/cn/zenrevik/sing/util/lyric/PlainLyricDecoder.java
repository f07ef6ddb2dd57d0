/*
 * Turns GBK lyric bytes into a header and a time-sorted Lyric. parserHeader and parserLyrics each
 * split the bytes into lines on their own. parserLyrics expands every time tag into a start, sorts
 * the starts and takes each span from the next start. It hands each line to buildSentence and asks
 * lyricType for the type; subclasses override these two hooks to read word tags.
 */
package cn.zenrevik.sing.util.lyric;

import cn.zenrevik.sing.utils.lyric.Lyric;
import cn.zenrevik.sing.utils.lyric.LyricParser;
import cn.zenrevik.sing.utils.lyric.Sentence;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes a plain LRC lyric (type 0), GBK text: tag lines "[ti:..]", "[ar:..]", "[al:..]",
 * "[by:..]", "[kuwo:..]", "[ve:..]" for the header, and lines "[mm:ss.xx]text", one or more time
 * tags before the text. A line lasts until the next line starts; the last one LAST_SENTENCE_SPAN.
 */
public class PlainLyricDecoder implements LyricParser {

    static final String CHARSET = "GBK";
    /**
     * Groups are minutes, seconds and an optional fraction after '.' or ':'.
     */
    static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
    static final Pattern INFO_TAG = Pattern.compile("^\\[(\\w+):(.*)\\]\\s*$");

    @Override
    public LyricsHeader parserHeader(byte[] data) {
        LyricsHeader header = new LyricsHeader();
        for (String line : lines(data)) {
            Matcher m = INFO_TAG.matcher(line.trim());
            // A time line with no text, such as "[00:12.00]", also matches INFO_TAG, so lines
            // starting with a time tag are skipped here.
            if (!m.matches() || TIME_TAG.matcher(line.trim()).lookingAt()) {
                continue;
            }
            // Keys are compared in lower case. Unknown keys are ignored, and a repeated key keeps
            // its last value.
            String key = m.group(1).toLowerCase();
            String value = m.group(2).trim();
            if ("ti".equals(key)) {
                header.title = value;
            } else if ("ar".equals(key)) {
                header.ar = value;
            } else if ("al".equals(key)) {
                header.al = value;
            } else if ("by".equals(key)) {
                header.by = value;
            } else if ("kuwo".equals(key)) {
                header.kuwo = value;
            } else if ("ve".equals(key) || "ver".equals(key)) {
                header.version = value;
            }
        }
        return header;
    }

    @Override
    public Lyric parserLyrics(LyricsHeader header, byte[] data) throws IOException {
        List<LineStart> starts = new ArrayList<LineStart>();
        for (String line : lines(data)) {
            Matcher m = TIME_TAG.matcher(line);
            List<Long> times = new ArrayList<Long>();
            int end = 0;
            // Only tags packed together at the line's start count. A tag later in the text stays
            // part of the text, and a line with text before its first tag gets no times and is
            // dropped.
            while (m.find() && m.start() == end) {
                times.add(toMillis(m));
                end = m.end();
            }
            if (times.isEmpty()) {
                continue;
            }
            String text = line.substring(end);
            // A line such as "[00:10][00:40]chorus" yields two starts with the same text.
            for (Long time : times) {
                starts.add(new LineStart(time, text));
            }
        }
        // Collections.sort is stable, so starts with equal times keep their file order.
        Collections.sort(starts, new Comparator<LineStart>() {
            @Override
            public int compare(LineStart a, LineStart b) {
                return a.time < b.time ? -1 : (a.time == b.time ? 0 : 1);
            }
        });
        List<Sentence> sentences = new ArrayList<Sentence>();
        for (int i = 0; i < starts.size(); i++) {
            LineStart s = starts.get(i);
            // Starts at 10000 and 12500 give the first a span of 2500. Equal times give a span of
            // 0.
            long span = i + 1 < starts.size() ? starts.get(i + 1).time - s.time : LAST_SENTENCE_SPAN;
            // The index is the line's position after sorting, not in the file.
            sentences.add(buildSentence(i, s.time, span, s.text));
        }
        return new Lyric(lyricType(), sentences);
    }

    /**
     * The lyric's type, 0 for plain lines.
     */
    int lyricType() {
        return 0;
    }

    /**
     * Builds one line; plain lines have no words.
     */
    Sentence buildSentence(int index, long start, long span, String text) throws IOException {
        return new Sentence(index, text.trim(), start, span);
    }

    static long toMillis(Matcher m) {
        long minutes = Long.parseLong(m.group(1));
        long seconds = Long.parseLong(m.group(2));
        long millis = 0;
        String fraction = m.group(3);
        if (fraction != null) {
            // "5" is 500 ms, "05" 50 ms, "005" 5 ms.
            String padded = (fraction + "00").substring(0, 3);
            millis = Long.parseLong(padded);
        }
        // For example, "[01:02.5]" gives 60000 + 2000 + 500 = 62500 ms.
        return minutes * 60000L + seconds * 1000L + millis;
    }

    static String[] lines(byte[] data) {
        try {
            // Splits on CRLF, LF or CR, so mixed line endings work; String.split drops trailing
            // empty lines.
            return new String(data, CHARSET).split("\r\n|\n|\r");
        } catch (UnsupportedEncodingException e) {
            // If GBK is not supported, the bytes are read with the platform's default charset.
            return new String(data).split("\r\n|\n|\r");
        }
    }

    /**
     * One timed start of a line's text; a line with several time tags gives several of these.
     */
    static final class LineStart {
        final long time;
        final String text;

        LineStart(long time, String text) {
            this.time = time;
            this.text = text;
        }
    }
}
