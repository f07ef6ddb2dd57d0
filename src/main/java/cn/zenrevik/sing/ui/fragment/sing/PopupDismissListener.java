/*
 * When the popup closes, picks the next singing step from the owning runnable's index.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final ShowSoundEffectGuideRunnable owner;

    PopupDismissListener(ShowSoundEffectGuideRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        // Index 0 replays the prepared animation and index 1 starts recording at once. Any other
        // index does nothing after the popup is dismissed.
        switch (this.owner.index) {
            case 0:
                this.owner.fragment.showPreparedAnim();
                return;
            case 1:
                this.owner.fragment.startRecord();
                return;
            default:
                return;
        }
    }
}
