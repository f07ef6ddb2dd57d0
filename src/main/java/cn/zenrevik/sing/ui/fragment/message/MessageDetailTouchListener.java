package cn.zenrevik.sing.ui.fragment.message;

import android.view.MotionEvent;
import android.view.View;

/**
 * On finger up, hides the input panel when it is showing.
 */
class MessageDetailTouchListener implements View.OnTouchListener {

    final MessageDetailListFragment fragment;
    MessageDetailTouchListener(MessageDetailListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            if (fragment.inputController != null) {
                if (fragment.inputController.isPanelShown()) {
                    fragment.inputController.hidePanel();
                }
            }
            break;
        default:
            break;
        }
        // Returns false so the touch is not consumed and the view still handles it.
        return false;
    }

}
