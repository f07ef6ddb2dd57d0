package cn.zenrevik.show.ui.room;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import cn.zenrevik.drawable.DrawableIds;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat emoticons: 49 text codes "[e1]" to "[e49]", drawn with the drawables emoji_1 to
 * emoji_49. Also looks up the level and gift drawables by name.
 */
public class EmoticonParser {
	private static final int EMOTICON_COUNT = 49;
	private static final Pattern EMOTICON = Pattern.compile("\\[e([1-9][0-9]?)\\]");

	private static EmoticonParser instance = null;

	private final String[] texts = new String[EMOTICON_COUNT];
	private final int[] ids = new int[EMOTICON_COUNT];

	public static synchronized EmoticonParser getInstance() {
		if (instance == null) {
			instance = new EmoticonParser();
		}
		return instance;
	}

	private EmoticonParser() {
		for (int i = 0; i < EMOTICON_COUNT; i++) {
			texts[i] = "[e" + (i + 1) + "]";
			ids[i] = getImageResId("emoji_" + (i + 1), null, DrawableIds.class);
		}
	}

	/**
	 * The value of the int field called name in ids (a class of drawable ids, such as DrawableIds);
	 * DrawableIds names the level and gift pictures ("g5", "a60") drawableG5, drawableA60, so that
	 * form is looked up too. 0 when there is none.
	 */
	public static int getImageResId(String name, Context context, Class ids) {
		if (name == null || name.length() == 0 || ids == null) {
			return 0;
		}
		try {
			Field field = ids.getField(name);
			return field.getInt(null);
		} catch (Exception e) {
			try {
				return ids.getField("drawable" + Character.toUpperCase(name.charAt(0)) + name.substring(1)).getInt(null);
			} catch (Exception e2) {
				return 0;
			}
		}
	}

	public String[] getEmoticonTexts() {
		return texts;
	}

	public int[] getEmoticonIDs() {
		return ids;
	}

	/** The text with each emoticon code drawn as its picture, textHeight pixels high. */
	public CharSequence addSmileySpans(CharSequence text, Context context, int textHeight) {
		if (text == null) {
			return "";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = EMOTICON.matcher(text);
		while (matcher.find()) {
			int index = Integer.parseInt(matcher.group(1)) - 1;
			if (index >= EMOTICON_COUNT || ids[index] == 0) {
				continue;
			}
			Drawable drawable;
			try {
				drawable = context.getResources().getDrawable(ids[index]);
			} catch (Exception e) {
				continue;
			}
			if (drawable == null) {
				continue;
			}
			int width = drawable.getIntrinsicHeight() > 0
					? drawable.getIntrinsicWidth() * textHeight / drawable.getIntrinsicHeight() : textHeight;
			drawable.setBounds(0, 0, width, textHeight);
			builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/** The length of text as seen on screen: each emoticon code counts as one character. */
	public int getVisualCharNum(String text) {
		if (text == null) {
			return 0;
		}
		int length = text.length();
		Matcher matcher = EMOTICON.matcher(text);
		while (matcher.find()) {
			if (Integer.parseInt(matcher.group(1)) <= EMOTICON_COUNT) {
				length -= matcher.end() - matcher.start() - 1;
			}
		}
		return length;
	}
}
