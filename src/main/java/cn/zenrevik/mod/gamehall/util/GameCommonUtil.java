/*
 * Static helpers for the game-hall screens: URL-encoding text, storing a long value per integer
 * key in the "game" config section, building and showing alert dialogs, and reading the device's
 * line number. The methods share no state and can be called in any order, apart from needing an
 * Activity or Context for the dialog helpers.
 */
package cn.zenrevik.mod.gamehall.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GameCommonUtil {
	/**
	 * 对传入的文本进行编码，默认是utf-8 
	 */
	public static String encodeStr(String str) {
		// Delegates with "utf-8", so encodeStr("a b") yields "a+b", because URLEncoder turns
		// spaces into '+'.
		return encodeStr(str, "utf-8");
	}

	/**
	 * 对传入的文本进行编码
	 */
	public static String encodeStr(String str, String charset) {
		// Null or empty input returns "" without calling the encoder.
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		// A null or empty charset falls back to "utf-8" rather than reaching URLEncoder.
		if (TextUtils.isEmpty(charset)) {
			charset = "utf-8";
		}
		String encodestr = "";
		// If the charset name is unsupported, the exception is swallowed and the initial "" is
		// returned, so callers cannot tell that from empty input.
		try {
			encodestr = URLEncoder.encode(str, charset);
		} catch (UnsupportedEncodingException e) {
		}
		return encodestr;
	}

    public static long readGuid(int key) {
        // The key is the prefix plus the number, so key 3 reads "game_guid3", with 0 passed as the
        // default.
        return ConfigManager.getLongValue("game", "game_guid" + key, 0L);
    }

    public static void saveGuid(int key, long value) {
        // Writes the same key name that readGuid builds, so a saveGuid(3, v) is read back by
        // readGuid(3).
        ConfigManager.setLongValue("game", "game_guid" + key, value, false);
    }

    /**
     * 注意版本号
     * */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static AlertDialog.Builder showAlertDialog(
            String title, String message, Activity activity) {
        AlertDialog.Builder alertDialogBuilder;
        // The constructor taking a theme exists only from Honeycomb (API 11), so older devices get
        // the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            alertDialogBuilder = new AlertDialog.Builder(
                    activity,
                    AlertDialog.THEME_HOLO_LIGHT);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(activity);
        }

        // Empty title or message is simply not set; the builder is returned unshown, so the caller
        // must still create and show it.
        if (!TextUtils.isEmpty(title)) {
            alertDialogBuilder.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            alertDialogBuilder.setMessage(message);
        }
        return alertDialogBuilder;
    }

    public static String getMobile() {
        TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String mobile = "";

        try {
            // getLine1Number can be null or shorter than 11 characters; the resulting exception is
            // caught and "" is returned. A 14-character number keeps only the characters from
            // index 3 onward.
            String phoneNumber = tm.getLine1Number();

            // 取号码的最后11位
            mobile = phoneNumber.substring(phoneNumber.length() - 11);
        } catch (Exception e) {
        }

        return mobile;

    }

    public static AlertDialog openAlertTip(Context context, String msg) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // show() must come before setContentView on the window, because the dialog installs its
        // default layout when first shown and would replace the custom one.
        dialog.show();
        dialog.getWindow().setContentView(R.layout.game_web_alert);
        Button btnOk = (Button) dialog.getWindow().findViewById(R.id.button_back_jsdialog);
        TextView tvMsg = (TextView) dialog.getWindow().findViewById(R.id.tv_jsdialog);
        tvMsg.setText(msg);
        // The button only dismisses the dialog; the dialog is also returned so the caller can
        // dismiss it or attach listeners.
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
        return dialog;
    }
}
