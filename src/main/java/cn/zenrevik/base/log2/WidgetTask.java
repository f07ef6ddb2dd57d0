/*
 * Delayed message that reports widget presence through SkinLogHelper.logWidget.
 */
package cn.zenrevik.base.log2;

import cn.zenrevik.observer.VersionedMessage;

final class WidgetTask extends VersionedMessage {

    @Override
    public void call() {
        SkinLogHelper.logWidget();
    }

}
