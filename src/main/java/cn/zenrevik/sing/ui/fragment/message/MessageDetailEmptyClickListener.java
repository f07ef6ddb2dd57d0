/*
 * Click listener bound to a MessageDetailListFragment; its onClick body is empty, so the clicks it
 * receives change nothing.
 */
package cn.zenrevik.sing.ui.fragment.message;

import android.view.View;

class MessageDetailEmptyClickListener implements View.OnClickListener {

    final MessageDetailListFragment fragment;
    MessageDetailEmptyClickListener(MessageDetailListFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {

    }
}
