/*
 * Sends a pre-enter request for the current singer's room together with the trimmed contents of
 * the given edit text.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;
import android.widget.EditText;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.ui.utils.UIUtils;

class PreEnterWithTextClickListener implements View.OnClickListener {
    final RoomFragment roomFragment;
    final EditText editText;

    PreEnterWithTextClickListener(RoomFragment fragment, EditText editText) {
        this.roomFragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard first. The text is read at click time, so it is whatever was
        // typed at that moment.
        UIUtils.hideKeyboard(this.roomFragment.contentView);
        UserManager.getRoomMgr().preEnterRoom(this.editText.getText().toString().trim(), String.valueOf(this.roomFragment.mCurrentSinger.getId()));
    }
}
