package cn.zenrevik.mod.push;

import cn.zenrevik.base.config.ConfigManager;

/**
 * Push state shared by PushHandler and the URL builders: the user id sent in the heartbeat and the
 * id of the last message received. The push host and port are a setting ("push", "push_server" and
 * "push_server_port"), so a run can point push at another machine; unset, they are
 * PushHandler.PUSH_SERVER and PushHandler.PUSH_SERVER_PORT.
 */
public class Config {
	public static String personal_id = "";

	public static int push_lastMsgId = 0;

	public static final String SECTION = "push";
	public static final String KEY_PUSH_SERVER = "push_server";
	public static final String KEY_PUSH_SERVER_PORT = "push_server_port";

	public static String getPushServer() {
		return ConfigManager.getString(SECTION, KEY_PUSH_SERVER, PushHandler.PUSH_SERVER);
	}

	public static int getPushServerPort() {
		return ConfigManager.getInt(SECTION, KEY_PUSH_SERVER_PORT, PushHandler.PUSH_SERVER_PORT);
	}
}
