package cn.zenrevik.base.utils;

import cn.zenrevik.observer.VersionedMessage;

/**
 * Message whose call runs AppEnvironment.updateForeground.
 */
final class IpDomainRefreshTask extends VersionedMessage {
    @Override
    public void call() {
        AppEnvironment.updateForeground();
    }
}
