package cn.zenrevik.base.uilib.emoji;

import android.view.View;

/** The send button of an EmojiInputController pressed. */
public interface EmojiSendListener {
	void onSendClick(View sendButton);
}
