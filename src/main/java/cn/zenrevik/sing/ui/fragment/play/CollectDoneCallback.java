/*
 * Deferred action that, when run, toggles the now-playing fragment's collection state through the
 * listener that created it.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.sing.util.SimpleAction;

class CollectDoneCallback implements SimpleAction {
    final ControlClickListener holder;

    CollectDoneCallback(ControlClickListener holder) {
        this.holder = holder;
    }

    public void execute() {
        this.holder.fragment.toggleCollection();
    }
}
