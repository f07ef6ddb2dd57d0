/*
 * Delayed message that runs SkinLogHelper.logDeskLyric when the observer fires it.
 */
package cn.zenrevik.base.log2;

import cn.zenrevik.observer.VersionedMessage;

final class DeskLyricTask extends VersionedMessage {

    @Override
    public void call() {
        SkinLogHelper.logDeskLyric();
    }

}
