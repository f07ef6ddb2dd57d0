/*
 * Message run on the Log2 sender thread: it builds the upload URL with desc as the file name, then
 * posts the file at the content path.
 */
package cn.zenrevik.base.log2;

import cn.zenrevik.observer.VersionedMessage;

final class SendDataTask extends VersionedMessage {
    final String type;
    final String desc;
    final String content;

    SendDataTask(final String type, final String desc, final String content) {
        this.type = type;
        this.desc = desc;
        this.content = content;
    }

    @Override
    public void call() {
        final String url = Log2.buildUploadUrl(type, desc);
        Log2.postFile(url, content);
    }

}
