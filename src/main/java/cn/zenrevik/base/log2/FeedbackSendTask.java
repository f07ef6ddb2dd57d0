/*
 * Message run on the Log2 sender thread: it posts the text, prefixed by the client IP with no
 * separator, to a URL built from the type without a desc.
 */
package cn.zenrevik.base.log2;

import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.utils.AppEnvironment;

final class FeedbackSendTask extends VersionedMessage {
    final String type;
    final String content;

    FeedbackSendTask(String type, String content) {
        this.type = type;
        this.content = content;
    }

    @Override
    public void call() {
        String url = Log2.buildUploadUrl(type, null);
        Log2.postText(url, AppEnvironment.clientIp + content);
    }

}
