/*
 * Parses one recognised utterance into a VoiceSearchResult and, on run, passes it to the callback
 * unless the runner was cancelled. parse first removes punctuation, collapses whitespace and keeps
 * that text as content. It then peels leading request words off until none is left and splits the
 * remainder at its first 的 into artist and song, or uses the remainder as the plain key.
 */
package cn.zenrevik.mod.search;

import android.text.TextUtils;

/**
 * Turns recognised speech into a search: request words ("我想听", "播放", ...) are dropped, and
 * "X的Y" is read as song Y by artist X. The callback runs on the runner's thread.
 */
public class VoiceSearchRunner implements Runnable {

    public interface VoiceSearchResultCallback {
        void onCallback(VoiceSearchResult result);
    }

    /**
     * Longer phrases come before their prefixes (播放一首 before 播放), so a pass strips the whole
     * phrase and leaves no 一首 behind.
     */
    private static final String[] REQUEST_WORDS = {"我想听", "我要听", "想听", "播放一首", "播放", "来一首", "放一首", "听一下", "搜索", "我要", "请", "听"};
    private static final String PUNCTUATION = "[，。！？,.!?]+";

    private final String text;
    private final VoiceSearchResultCallback callback;
    public volatile boolean cancled = false;

    public VoiceSearchRunner(String text, VoiceSearchResultCallback callback) {
        this.text = text;
        this.callback = callback;
    }

    static VoiceSearchResult parse(String text) {
        if (text == null) {
            return null;
        }
        String spoken = text.replaceAll(PUNCTUATION, "").replaceAll("\\s+", " ").trim();
        if (TextUtils.isEmpty(spoken)) {
            return null;
        }
        VoiceSearchResult result = new VoiceSearchResult();
        result.setContent(spoken);
        String rest = spoken;
        boolean stripped = true;
        // Repeats until a pass strips nothing, because a word is only caught by entries after it
        // in the same pass: 请播放一首A loses 请 in the first pass and 播放一首 in the second, leaving A.
        while (stripped) {
            stripped = false;
            for (String word : REQUEST_WORDS) {
                // The length test keeps a text that is only a request word, so 听 alone stays as
                // the key instead of becoming empty.
                if (rest.startsWith(word) && rest.length() > word.length()) {
                    rest = rest.substring(word.length()).trim();
                    stripped = true;
                }
            }
        }
        int of = rest.indexOf('的');
        // 的 needs text on both sides: A的B gives artist A, song B and key "A B", while 的B or A的
        // becomes the plain key.
        if (of > 0 && of < rest.length() - 1) {
            result.setArtist(rest.substring(0, of).trim());
            result.setSong(rest.substring(of + 1).trim());
            result.setKey(result.getArtist() + " " + result.getSong());
        } else {
            result.setKey(rest);
        }
        return result;
    }

    @Override
    public void run() {
        VoiceSearchResult result = parse(text);
        // cancled is read only after parsing, so a cancel during parse still suppresses the
        // callback; a null result from empty text is still delivered.
        if (!cancled && callback != null) {
            callback.onCallback(result);
        }
    }
}
