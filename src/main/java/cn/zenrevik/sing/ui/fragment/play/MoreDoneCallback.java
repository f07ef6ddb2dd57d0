/*
 * Deferred action that, when run, opens the fragment's single action dialog through the listener
 * that created it.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.sing.util.SimpleAction;

class MoreDoneCallback implements SimpleAction {
    final ControlClickListener holder;

    MoreDoneCallback(ControlClickListener holder) {
        this.holder = holder;
    }

    public void execute() {
        this.holder.fragment.showSingleActionDialog();
    }
}
