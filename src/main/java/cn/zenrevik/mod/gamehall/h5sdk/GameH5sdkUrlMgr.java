/*
 * Builds the GET request URLs for the H5 game SDK account endpoints: login, name check,
 * verification codes, password change, registration and the open-registration statistic. Each
 * public builder starts from one endpoint constant and appends its own query parameters, passing
 * text fields through GameCommonUtil.encodeStr. Login, password change, registration and the
 * statistic then call getBasePars, which appends the shared game, app, device and mobile
 * parameters. getGuidByActType supplies the guid for login, password change and registration. The
 * class holds no state, and every method is static.
 */
package cn.zenrevik.mod.gamehall.h5sdk;

import android.text.TextUtils;

import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GameLoginInfo;
import cn.zenrevik.mod.gamehall.util.GameCommonUtil;
import cn.zenrevik.ui.gamehall.GameHallActivity;

public class GameH5sdkUrlMgr {

	/**
	 * Every endpoint constant below is built on this prefix, so changing it moves every request
	 * built in this class.
	 */
	private static final String URL_BASE = "https://games.vendor.example/g/st/";
	private static final String URL_LOGIN = URL_BASE + "MobileH5sdkLogin";
	private static final String URL_CHK_NAME_EXIST = URL_BASE + "IsOldUser";
	private static final String URL_SEND_VERIFY_CODE = URL_BASE + "MobileSDKSendVerifyCode";
	private static final String URL_CHG_PWD = URL_BASE + "MobileH5sdkChgPwd";
	private static final String URL_SEND_REG_VERIFY_CODE = URL_BASE + "MobileSDKSendRegVerifyCode";
	private static final String URL_REG = URL_BASE + "MobileH5sdkReg";
	private static final String GAME_SDK_STAT_URL = URL_BASE + "MobileSDKStat";

	/**
	 * 请求登录
	 */
	public static String getLoginUrl(GameLoginInfo bean) {
		// The query is opened with "?" here because getBasePars returns a fragment that starts
		// with "&". The empty mobile passed at the end makes getBasePars fill in
		// GameCommonUtil.getMobile().
		StringBuilder sb = new StringBuilder(URL_LOGIN);
		sb.append("?userid=").append(bean.getUserid());
		sb.append("&sessionid=").append(bean.getSessionid());
		sb.append("&name=").append(GameCommonUtil.encodeStr(bean.getName()));
		sb.append("&pwd=").append(GameCommonUtil.encodeStr(bean.getPwd()));
		// The guid stored in the bean is kept when it is positive; otherwise bind mode may replace
		// it with the guid saved for the game.
		sb.append("&guid=").append(getGuidByActType(bean.getGid(), bean.getActType(), bean.getGuid()));
		sb.append("&loginType=").append(bean.getLoginType());
		sb.append("&actType=").append(bean.getActType());
		sb.append(getBasePars(bean.getGid(), ""));

		return sb.toString();
	}

	/**
	 * 验证名字是否已经被占用
	 */
	public static String getChkNameExistUrl(String name) {
		StringBuilder sb = new StringBuilder(URL_CHK_NAME_EXIST);
		sb.append("?username=").append(GameCommonUtil.encodeStr(name));
		return sb.toString();
	}

	/**
	 * 发送验证码
	 */
	public static String getSendVerifyCodeUrl(String phoneNum) {
		StringBuilder sb = new StringBuilder(URL_SEND_VERIFY_CODE);
		sb.append("?username=").append(GameCommonUtil.encodeStr(phoneNum));
		return sb.toString();
	}

	/**
	 * 找回密码
	 */
	public static String getChgPwdUrl(int gid, String actType, String name, String code, String pwd) {
		StringBuilder sb = new StringBuilder(URL_CHG_PWD);
		sb.append("?name=").append(GameCommonUtil.encodeStr(name));
		sb.append("&code=").append(code);
		sb.append("&newPwd=").append(GameCommonUtil.encodeStr(pwd));
		// An old guid of 0 means a stored guid is sent only when actType is bind; in any other
		// mode the query carries guid=0.
		sb.append("&guid=").append(getGuidByActType(gid, actType, 0));
		sb.append("&actType=").append(actType);
		sb.append(getBasePars(gid, ""));

		return sb.toString();
	}

	/**
	 * 注册 发送验证码
	 */
	public static String getSendRegVerifyCodeUrl(String phoneNum) {
		StringBuilder sb = new StringBuilder(URL_SEND_REG_VERIFY_CODE);
		sb.append("?mobile=").append(phoneNum);
		return sb.toString();
	}

	/**
	 * 注册
	 */
	public static String getRegUrl(int gid, String regType, String actType, String name, String pwd,
			String phone, String code) {
		StringBuilder sb = new StringBuilder(URL_REG);
		sb.append("?name=").append(GameCommonUtil.encodeStr(name));
		sb.append("&pwd=").append(GameCommonUtil.encodeStr(pwd));
		sb.append("&guid=").append(getGuidByActType(gid, actType, 0));
		sb.append("&code=").append(code);
		sb.append("&regType=").append(regType);
		sb.append("&actType=").append(actType);
		// The phone number entered at registration becomes the mobile parameter; if it is null or
		// empty, getBasePars uses GameCommonUtil.getMobile() instead.
		sb.append(getBasePars(gid, phone));

		return sb.toString();
	}

	/**
	 * 打开注册的统计
	 */
	public static String getOpenRegStatUrl(int gid) {
		String act = "openReg";
		StringBuilder sb = new StringBuilder(GAME_SDK_STAT_URL);
		sb.append("?act=").append(act);
		sb.append(getBasePars(gid, ""));

		return sb.toString();
	}

	/**
	 * Returns oldGuid when it is positive; otherwise it reads the stored guid for gid, but only in
	 * bind mode. Example: (gid, "bind", 42) returns 42; (gid, "bind", 0) returns
	 * GameCommonUtil.readGuid(gid); (gid, "normal", 0) returns 0.
	 */
	private static long getGuidByActType(int gid, String actType, long oldGuid) {
		long rst = oldGuid;
		if (rst <= 0) {
			if (GameLoginInfo.ACT_TYPE_BIND.equals(actType)) {
				rst = GameCommonUtil.readGuid(gid);
			}
		}
		return rst;
	}

	/**
	 * Returns a fragment that starts with "&", so callers must already have opened the query with
	 * "?". A null or empty mobile is replaced before it is appended.
	 */
	private static String getBasePars(int gid, String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			mobile = GameCommonUtil.getMobile();
		}

		StringBuilder sb = new StringBuilder();
		sb.append("&gid=").append(gid);

		sb.append("&ver=").append(AppEnvironment.appVersion);
		sb.append("&src=").append(AppEnvironment.apkFileName);
		sb.append("&appuid=").append(AppEnvironment.getUid());
		sb.append("&deviceId=").append(ScreenUtils.channelId);
		sb.append("&entrySrc=").append(GameHallActivity.entrySource);

		sb.append("&mobile=").append(mobile);
		// The platform value is fixed, so every request built here reports Android.
		sb.append("&deviceType=").append("Android");
		return sb.toString();
	}
}
