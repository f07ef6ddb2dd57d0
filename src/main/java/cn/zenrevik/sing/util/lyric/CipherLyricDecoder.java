package cn.zenrevik.sing.util.lyric;

import cn.zenrevik.sing.utils.lyric.Sentence;
import cn.zenrevik.sing.utils.lyric.Word;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes a word-timed lyric (type 1), text already deciphered by the music service: LRC lines
 * whose text is a run of words, each led by "&lt;offset,duration&gt;" in milliseconds, the offset
 * counted from the line's start, e.g. "[00:12.00]&lt;0,400&gt;Hel&lt;400,600&gt;lo".
 */
public class CipherLyricDecoder extends PlainLyricDecoder {

    static final Pattern WORD_TAG = Pattern.compile("<(-?\\d+),(\\d+)(?:,(\\d+))?>");

    @Override
    int lyricType() {
        return 1;
    }

    @Override
    Sentence buildSentence(int index, long start, long span, String text) throws IOException {
        Matcher m = WORD_TAG.matcher(text);
        StringBuilder content = new StringBuilder();
        int wordIndex = 0;
        int textStart = -1;
        long offset = 0;
        int duration = 0;
        int envelope = 0;
        List<Word> words = new ArrayList<Word>();
        while (m.find()) {
            if (textStart >= 0) {
                String wordText = text.substring(textStart, m.start());
                words.add(word(wordIndex++, wordText, start + offset, duration, envelope));
                content.append(wordText);
            }
            offset = Long.parseLong(m.group(1));
            duration = Integer.parseInt(m.group(2));
            envelope = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
            textStart = m.end();
        }
        if (textStart < 0) {
            // A line without word tags is taken as plain text.
            return new Sentence(index, text.trim(), start, span);
        }
        String last = text.substring(textStart);
        words.add(word(wordIndex, last, start + offset, duration, envelope));
        content.append(last);
        Sentence sentence = new Sentence(index, content.toString().trim(), start, span);
        sentence.getWords().addAll(words);
        return sentence;
    }

    static Word word(int index, String text, long timestamp, int timespan, int envelope) {
        Word word = new Word();
        word.setIndex(index);
        word.setContent(text);
        word.setTimestamp(timestamp);
        word.setTimespan(timespan);
        word.setEnvelope(envelope);
        return word;
    }
}
