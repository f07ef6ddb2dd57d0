package cn.zenrevik.base.utils;

import java.util.regex.Pattern;

/** Checks of song tag text (title, artist, album). */
public final class TagTextUtils {

    private static final Pattern PLACEHOLDER = Pattern.compile("(?i)<?(unknown|null|untitled|\u672a\u77e5)>?");
    private static final Pattern TRACK_NUMBER = Pattern.compile("(?i)(track\\s*)?\\d+");

    private TagTextUtils() {
    }

    /** Whether the tag says nothing: a placeholder such as "unknown", or garbled text. */
    public static boolean isInvalidTagText(String text) {
        if (text == null || text.trim().length() == 0) {
            return true;
        }
        String t = text.trim();
        return PLACEHOLDER.matcher(t).matches() || MusicTagUtils.isGarbledText(t);
    }

    /** Whether a title names the song: not invalid and not just a track number ("01", "Track 3"). */
    public static boolean isValidTitle(String title) {
        return !isInvalidTagText(title) && !TRACK_NUMBER.matcher(title.trim()).matches();
    }
}
