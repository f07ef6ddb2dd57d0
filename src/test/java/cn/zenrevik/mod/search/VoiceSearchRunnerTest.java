/*
 * Tests parsing only: VoiceSearchRunner.parse turns a spoken sentence into artist, song, key and
 * content, and SearchTipsRunner.parseTips turns tab-separated lines into tip items.
 */
package cn.zenrevik.mod.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Spoken searches and typed suggestions are read into search words. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchRunnerTest {

    @Test
    public void songOfArtist() {
        // The trailing full stop is dropped from the content, and the key joins artist and song
        // with a space.
        VoiceSearchResult result = VoiceSearchRunner.parse("我想听周杰伦的稻香。");
        assertEquals("周杰伦", result.getArtist());
        assertEquals("稻香", result.getSong());
        assertEquals("周杰伦 稻香", result.getKey());
        assertEquals("我想听周杰伦的稻香", result.getContent());
    }

    @Test
    public void plainKeyword() {
        // Without the artist-and-song pattern only the key is set, with the leading word and the
        // space removed.
        VoiceSearchResult result = VoiceSearchRunner.parse("播放 晴天");
        assertEquals("晴天", result.getKey());
        assertNull(result.getSong());
    }

    @Test
    public void emptySpeechGivesNothing() {
        // Input of only punctuation and spaces gives null, the same as null input, not an empty
        // result.
        assertNull(VoiceSearchRunner.parse("，。 "));
        assertNull(VoiceSearchRunner.parse(null));
    }

    @Test
    public void tipsAreOneAWordLine() {
        // Each line is a word followed by tab-separated counts: "晴天\t12\t300" gives sNum 12 and
        // rNum 300. The blank line is skipped, and a line without counts gets sNum 0.
        List tips = SearchTipsRunner.parseTips("晴天\t12\t300\n\n稻香\n");
        assertEquals(2, tips.size());
        SearchDefine.SearchTipItem first = (SearchDefine.SearchTipItem) tips.get(0);
        assertEquals("晴天", first.relWord);
        assertEquals(12, first.sNum);
        assertEquals(300, first.rNum);
        assertEquals(0, ((SearchDefine.SearchTipItem) tips.get(1)).sNum);
    }
}
