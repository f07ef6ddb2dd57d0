/*
 * Handles taps in the emoticon grid of the room input fragment. A normal emoticon becomes a
 * SpannableString of its name covered by an image span; it is recorded in the fragment's
 * emoticonList and inserted at the message box's cursor. The delete entry removes the most
 * recently recorded emoticon from the list and deletes its text from the message. Any exception is
 * caught and printed, so a failing tap ends without crashing.
 */
package cn.zenrevik.show.ui.room;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.show.base.bean.Emoticon;

class LiveRoomInputFragment$13 implements AdapterView.OnItemClickListener {
    final LiveRoomInputFragment fragment;
    
    LiveRoomInputFragment$13(LiveRoomInputFragment fragment) {
      this.fragment = fragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Emoticon emoticon = (Emoticon)parent.getAdapter().getItem(position);
      try {
        if ("emotionDel".equals(emoticon.name)) {
          // The delete entry only works while emoticons are tracked. It removes the text covered by
          // the last emoticon's image span, wherever that span now sits in the message.
          if (this.fragment.emoticonList.size() > 0) {
            SpannableString last = (SpannableString)this.fragment.emoticonList.get(this.fragment.emoticonList.size() - 1);
            ImageSpan[] spans = last.getSpans(0, last.length(), ImageSpan.class);
            Editable text = this.fragment.msgContent.getEditableText();
            // A span start of -1 means that emoticon's text is no longer in the message, for
            // example after the user erased it by hand; its record is still removed, so each
            // delete tap shortens the list by one.
            if (spans.length > 0 && text.getSpanStart(spans[0]) >= 0) {
              text.delete(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0]));
            }
            this.fragment.emoticonList.remove(this.fragment.emoticonList.size() - 1);
          } 
        } else {
          Drawable drawable = this.fragment.getActivity().getResources().getDrawable(emoticon.resId);
          // Width and height are both 30dp converted to pixels for the current screen density, so
          // every emoticon is drawn at the same square size.
          drawable.setBounds(0, 0, DensityUtils.dpToPx(this.fragment.getActivity(), 30.0F), DensityUtils.dpToPx(this.fragment.getActivity(), 30.0F));
          ImageSpan span = new ImageSpan(drawable, 0);
          SpannableString ss = new SpannableString(emoticon.name);
          ss.setSpan(span, 0, emoticon.name.length(), 33);
          this.fragment.emoticonList.add(ss);
          this.fragment.msgContent.getEditableText().insert(this.fragment.msgContent.getSelectionStart(), ss);
        } 
      } catch (Exception e) {
        e.printStackTrace();
      } 
    }
  }
