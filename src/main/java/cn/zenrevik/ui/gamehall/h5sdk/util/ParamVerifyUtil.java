/*
 * Static validators that return the string "succ" when the input passes and otherwise the prompt
 * to show, so callers compare the result with "succ" and never test it for null.
 */
package cn.zenrevik.ui.gamehall.h5sdk.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class ParamVerifyUtil {
	/**
	 * The emptiness check runs before the trim, so "   " gets past it, trims to length 0 and fails
	 * the 2 to 20 rule with the account prompt; "  ab  " trims to length 2 and passes.
	 */
	public static String chkName(String name, boolean mobile) {
		String errorPrompt = "succ";
		
		if (TextUtils.isEmpty(name)) {
			errorPrompt = "";
		} else {
			name = name.trim();
			if(mobile) {
				if (!Pattern.compile("").matcher(name).matches()) {
					errorPrompt = "";
				}
			} else {
				if (name.length() < 2 || name.length() > 20) {
					errorPrompt = "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8d26\u53f7";
				}
			}
		}
		
		return errorPrompt;
	}

	/**
	 * The length is not trimmed and both bounds are inclusive: 6 and 16 characters pass, 5 or 17
	 * fail, and spaces count toward the length.
	 */
	public static String chkPwd(String pwd) {
		String errorPrompt = "succ";
		
		if (TextUtils.isEmpty(pwd)) {
			errorPrompt = "";
		} else {
			if (pwd.length() < 6 || pwd.length() > 16) {
				errorPrompt = "\u5bc6\u7801\u957f\u5ea6\u5e94\u4e3a 6 - 16 \u4f4d";
			}
		}
		
		return errorPrompt;
	}
	
	/**
	 * Unlike chkName, the number is not trimmed before it is matched.
	 */
	public static String chkMobile(String mobile) {
		String errorPrompt = "succ";
		
		if (TextUtils.isEmpty(mobile)) {
			errorPrompt = "\u8bf7\u8f93\u5165\u624b\u673a\u53f7";
		} else {
			if (!Pattern.compile("").matcher(mobile).matches()) {
				errorPrompt = "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7";
			}
		}
		
		return errorPrompt;
	}
}
