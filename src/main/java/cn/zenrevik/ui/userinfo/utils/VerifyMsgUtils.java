/*
 * Static checks, each called with a field's text, its error TextView and sometimes its clear
 * button. Every check tests for empty text first, then format or length, and stops at the first
 * problem. A problem goes through fail(), which returns false. Passing every test goes through
 * pass(), which returns true. Null views are skipped, so the checks also work without any UI.
 */
package cn.zenrevik.ui.userinfo.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.utils.StringUtils2;

/**
 * Input checks of the account forms. A failed check shows its reason in the form's error line
 * (and the field's clear button when the field holds text); a passed check hides the error line.
 */
public class VerifyMsgUtils {

    public static final int PASSWORD_MIN = 6;
    public static final int PASSWORD_MAX = 16;
    /**
     * Widest nickname, a Chinese character counting 2.
     */
    public static final int NICKNAME_MAX_WIDTH = 20;
    public static final int CODE_LENGTH_MIN = 4;

    /**
     * The clear button is shown only while the field holds text, and hidden when it is empty.
     */
    private static boolean fail(TextView errTip, View clear, String text, String message) {
        if (errTip != null) {
            errTip.setText(message);
            errTip.setVisibility(View.VISIBLE);
        }
        if (clear != null) {
            clear.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return false;
    }

    /**
     * Leaves the clear button as it is; only the error line is hidden.
     */
    private static boolean pass(TextView errTip) {
        if (errTip != null) {
            errTip.setVisibility(View.GONE);
        }
        return true;
    }

    public static boolean checkMobile(String phone, TextView errTip, View clear) {
        if (TextUtils.isEmpty(phone)) {
            return fail(errTip, clear, phone, "请输入手机号");
        }
        if (!StringUtils2.isPhoneNumber(phone)) {
            return fail(errTip, clear, phone, "请输入正确的手机号");
        }
        return pass(errTip);
    }

    public static boolean checkEmail(String email, TextView errTip, View clear) {
        if (TextUtils.isEmpty(email)) {
            return fail(errTip, clear, email, "请输入邮箱");
        }
        if (!StringUtils2.isValidEmail(email)) {
            return fail(errTip, clear, email, "请输入正确的邮箱");
        }
        return pass(errTip);
    }

    public static boolean checkNickname(String name, TextView errTip, View clear) {
        if (TextUtils.isEmpty(name)) {
            return fail(errTip, clear, name, "请输入昵称");
        }
        // ASCII characters count 1 and everything else counts 2. "ab中文" gives 1+1+2+2 = 6; ten
        // Chinese characters give 20 and pass, eleven give 22 and fail.
        int width = 0;
        for (int i = 0; i < name.length(); i++) {
            width += name.charAt(i) < 0x80 ? 1 : 2;
        }
        if (width > NICKNAME_MAX_WIDTH) {
            return fail(errTip, clear, name, "昵称不能超过10个汉字或20个字符");
        }
        return pass(errTip);
    }

    public static boolean checkPassword(String password, TextView errTip, View clear) {
        if (TextUtils.isEmpty(password)) {
            return fail(errTip, clear, password, "请输入密码");
        }
        // Length in chars, 6 to 16 inclusive: "12345" fails and "123456" passes.
        if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
            return fail(errTip, clear, password, "密码长度为6-16位");
        }
        // Only the plain space character is rejected; tabs and other whitespace pass.
        if (password.contains(" ")) {
            return fail(errTip, clear, password, "密码不能包含空格");
        }
        return pass(errTip);
    }

    /**
     * Takes no clear button, so fail() gets null for it.
     */
    public static boolean checkCode(String code, TextView errTip) {
        if (TextUtils.isEmpty(code)) {
            return fail(errTip, null, code, "请输入验证码");
        }
        // At least 4 characters, all digits, with no upper limit: "12a4" fails and "12345" passes.
        if (code.length() < CODE_LENGTH_MIN || !TextUtils.isDigitsOnly(code)) {
            return fail(errTip, null, code, "请输入正确的验证码");
        }
        return pass(errTip);
    }
}
