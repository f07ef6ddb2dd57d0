package cn.zenrevik.ui.web;

import android.os.Bundle;

/**
 * A screen that talks to a service in another process: it sends a message code with its data.
 */
public interface MultiProcessClientInterface {

    void sendBundleMessage(int what, Bundle data);
}
