package cn.zenrevik.base.uilib.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the emoji codes of a message, written "[name]", into pictures: a code whose name is a
 * drawable of the app shows that drawable, any other stays text.
 */
public class EmojiParser {
	private static final Pattern CODE = Pattern.compile("\\[([a-z0-9_]{1,32})\\]");
	private static EmojiParser instance;

	private final Context context;

	private EmojiParser(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized EmojiParser getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiParser(context);
		}
		return instance;
	}

	public CharSequence parse(String text) {
		SpannableString result = new SpannableString(text == null ? "" : text);
		Matcher m = CODE.matcher(result);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		while (m.find()) {
			int resId = context.getResources().getIdentifier(m.group(1), "drawable", context.getPackageName());
			if (resId == 0) {
				continue;
			}
			Drawable d = context.getResources().getDrawable(resId);
			d.setBounds(0, 0, size, size);
			result.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return result;
	}
}
