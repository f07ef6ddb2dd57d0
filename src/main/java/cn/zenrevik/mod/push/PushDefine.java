package cn.zenrevik.mod.push;

/**
 * 用到的共享变量值或者常量
 */
public class PushDefine {
	/**
	 * 最后一次更改指提醒时间
	 */
	public static final String LAST_PUSH_NOTICE_TIME = "last_notice_time";
	/**
	 * 最后一次跟服务器同步成功的时间
	 */
	public static final String CHANGE_PUSH_NOTICE_SUC_TIME = "change_notice_suc";
	/**
	 * 最后一次跟服务器同步的时间
	 */
	public static final String CHANGE_PUSH_REAL_START_TIME = "change_real_start_time";
	/**
	 * 最后一次从服务端请求的时间
	 */
	public static final String CHANGE_PUSH_LOG_START_TIME = "change_start_time";
	/**
	 * 服务端响应失败的时间
	 */
	public static final String CHANGE_PUSH_INVALID_START_TIME = "change_invalid_start_time";
	/**
	 * 开始其他应用的时间
	 */
	public static final String CHANGE_START_OTHERS_TIME = "change_start_others_time";

	/**
	 * 用户手机上一次安装该包的包名
	 */
	public static final String CHANGE_PUSH_PACKAGE = "change_push_package";
	/**
	 * 包名
	 */
	public static final String PACKAGE_NAME = "com.snda.wifilocating";
	/**
	 * PUSH启动来源
	 */
	public static final String PUSH_START_SOURCE = "cn.zenrevik.mode.push.PushService";
	/**
	 * PUSH设置状态
	 */
	public static final String PUSH_SETTING_STATE = "push_setting_state";

	/**
	 * 发送给PushService的action设置设置startPush状态
	 */
	public static final String PUSH_CTOS_OPEN_PUSHSETTING = "setting.open.push";

	/**
	 * 发送给 PushService的acation设置设置 stopPush状态
	 */
	public static final String PUSH_CTOS_CLOSE_PUSHSETTING = "setting.close.push";

	/**
	 * 停止服务的KEY
	 */
	public static final String PUSH_CTOS_STOPSERVCE = "PushHandler.stop";
	
	/**
	 * 开始的PUSH的UID
	 */
	public static final String PUSH_PARAM_PUSHID = "PushHandler.pushid";
	
	/**
	 * 传递是否为PUSH的
	 */
	public static final String PUSH_PARAM_ISPUSH = "PushHandler.ispush";

	/**
	 * 传递内容的
	 */
	public static final String PUSH_PARAM_CONTENT = "PushHandler.content";
	/**
	 * 传递文本的
	 */
	public static final String PUSH_PARAM_TEXT = "PushHandler.text";
	/**
	 * 传递标题的
	 */
	public static final String PUSH_PARAM_TITLE = "PushHandler.title";
	/**
	 * 传递PUSH TYPE 的
	 */
	public static final String PUSH_PARAM_TYPE = "PushHandler.type";
	/**
	 * 定义push的KEY
	 */
	public static final String PUSH_PARAM_KEY = "cn.zenrevik.player.PushHandler";
	/**
	 * 反馈给PUSH的KEY
	 */
	public static final String PUSH_PARAM_FEEDBACK_KEY = "cn.zenrevik.player.feedback_PushHandler";
}
