/*
 * Delayed message that starts the current-skin report through SkinLogHelper.logCurrentSkin.
 */
package cn.zenrevik.base.log2;

import cn.zenrevik.observer.VersionedMessage;

final class SkinCheckTask extends VersionedMessage {

    
    @Override
    public void call() {
        SkinLogHelper.logCurrentSkin();
    }

}
