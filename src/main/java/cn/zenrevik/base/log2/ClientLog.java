package cn.zenrevik.base.log2;

import cn.zenrevik.base.config.ConfigManager;

/** The client (user-action) log's sending record. */
public final class ClientLog {

    private ClientLog() {
    }

    /** Notes that the client log reached the server now ("Log" / "client_log_last_send", ms). */
    public static void onSendSuccess() {
        ConfigManager.setLong("Log", "client_log_last_send", System.currentTimeMillis(), false);
    }
}
