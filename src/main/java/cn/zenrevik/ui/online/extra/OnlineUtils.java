/*
 * Static helpers for the online music screens: they inflate loading, tip and title views, unpack a
 * compressed HTTP response body into JSON bytes, gate network playback on connectivity, storage
 * and a Wi-Fi-only setting, and send stat logs. decodeJson is the longest path: it reads a text
 * header line, then two 4-byte lengths, inflates the payload, removes line breaks and drops
 * everything before the first '['. doNetworkPlay calls showWifiOnlyDialog when its Wi-Fi check
 * holds, and the dialog's confirm choice calls back into the caller's listener. The methods share
 * no state.
 */
package cn.zenrevik.ui.online.extra;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.SDCardUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnNetWorkAvailableListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.UIUtils.WifiLimitDialogListener;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.util.zip.Inflater;

public class OnlineUtils {
    /**
     * Returns null unless all three arguments are non-null; otherwise inflates the loading layout
     * without attaching it to container and sets its progress bar to spin indefinitely with the
     * loading drawable.
     */
    public static View createLoadingView(LayoutInflater inflater, ViewGroup container, Context context) {
        View resultView = null;
        if (inflater != null && container != null && context != null) {
            resultView = inflater.inflate(R.layout.quku_loading, container, false);
            ProgressBar loadingView = (ProgressBar) resultView.findViewById(R.id.player_loading);
            loadingView.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.loading));
            loadingView.setIndeterminate(true);
        }
        return resultView;
    }

    /**
     * Inflates the tip layout unattached, or returns null when inflater or container is null.
     */
    public static View createTipView(LayoutInflater inflater, ViewGroup container) {
        View resultView = null;
        if (!(inflater == null || container == null)) {
            resultView = inflater.inflate(R.layout.online_tip_view, container, false);
        }
        return resultView;
    }

    /**
     * Returns null when inflater, container or actionListener is null; otherwise the title bar
     * shows title, and its back action closes the current fragment through FragmentControl.
     */
    public static View createTitleView(LayoutInflater inflater, ViewGroup container, String title, View.OnClickListener actionListener, boolean isTextOnly, boolean isNeedBack) {
        View resultView = null;
        if (!(inflater == null || container == null || actionListener == null)) {
            resultView = inflater.inflate(R.layout.kw_normal_titlebar, container, false);
            ((KwTitleBar) resultView).setMainTitle(title).setBackListener(new OnBackClickListener() {
                @Override
                public void onBackStack() {
                    FragmentControl.getInstance().closeFragment();
                }
            });
        }
        return resultView;
    }

    /**
     * Returns the JSON array bytes from a response body, or null on any format, size or inflate
     * failure, each of which is logged. A header line of "TP=none" (any case) returns that line's
     * own bytes instead.
     */
    public static byte[] decodeJson(HttpResponse2 mResponse) {
        byte[] result = null;
        byte[] rawBytes = mResponse.data;
        // Bodies of 6 bytes or fewer are rejected before any parsing.
        if (rawBytes == null || rawBytes.length <= 6) {
            AppLogger.logFatal("quku", "rawBytes is null or length <= 6");
        } else {
            // Only the first CRLF-terminated line of the body, trimmed, counts as the header.
            String firstLine = mResponse.dataToString().split("\r\n")[0].trim();
            if (!firstLine.startsWith("sig=")) {
                if ("TP=none".equalsIgnoreCase(firstLine)) {
                    result = firstLine.getBytes();
                } else {
                    AppLogger.logFatal("quku", "firstLine not starsWith sig");
                }
            } else {
                // After the header line: 4-byte compressed length, 4-byte inflated length, then the deflated data
                int srcOffset = "\r\n".getBytes().length + firstLine.getBytes().length;
                // The header plus CRLF must leave room for both 4-byte lengths; for example a
                // 7-byte header "sig=abc" gives srcOffset 9, so the body needs at least 17 bytes.
                if (srcOffset + 8 > rawBytes.length) {
                    AppLogger.logFatal("quku", "ys:handleQukuResult|数据格式错误");
                    return result;
                }
                byte[] lenBuffer = new byte[]{rawBytes[srcOffset + 0], rawBytes[srcOffset + 1], rawBytes[srcOffset + 2], rawBytes[srcOffset + 3]};
                int decodeSrcLen = IoUtils.bytesToInt(lenBuffer, false);
                // The compressed length must be non-negative and fit in the bytes after the length
                // block; a 100-byte body with srcOffset 9 allows at most 83.
                if (decodeSrcLen >= 0 && decodeSrcLen <= rawBytes.length - srcOffset - 8) {
                    byte[] lenBuffer2 = new byte[]{rawBytes[srcOffset + 4], rawBytes[srcOffset + 5], rawBytes[srcOffset + 6], rawBytes[srcOffset + 7]};
                    // The second length sizes the output buffer, and inflate fills at most that
                    // many bytes.
                    int decodeDesLen = IoUtils.bytesToInt(lenBuffer2, false);
                    if (decodeDesLen < 0) {
                        AppLogger.logFatal("quku", "ys:handleQukuResult|数据格式错误");
                        return result;
                    }
                    Inflater decompresser = new Inflater();
                    // Input starts just past the 8-byte length block and spans exactly
                    // decodeSrcLen bytes.
                    decompresser.setInput(rawBytes, srcOffset + 8, decodeSrcLen);
                    byte[] decodeBytes = null;
                    try {
                        decodeBytes = new byte[decodeDesLen];
                    } catch (OutOfMemoryError e) {
                        AppLogger.logFatal("quku", "ys:handleQukuResult|oom");
                    }
                    try {
                        decompresser.inflate(decodeBytes);
                    } catch (Exception e3) {
                        AppLogger.logFatal("quku", "ys:handleQukuResult|数据解压失败");
                        return result;
                    } finally {
                        // end() runs in finally so the Inflater's resources are released whether
                        // inflate succeeds or throws.
                        decompresser.end();
                    }
                    String text;
                    try {
                        // Each inflated line is written to the debug log file before the text is
                        // flattened.
                        String[] strings = new String(decodeBytes).split("\n");
                        int size = strings.length;
                        int i = 0;
                        while (i < size) {
                            AppLogger.logDebugToFile("quku", "ys:|" + strings[i]);
                            i++;
                        }
                        // Every CR and LF is removed so the JSON is one continuous line.
                        text = new String(decodeBytes).replaceAll("\r", "").replaceAll("\n", "");
                    } catch (OutOfMemoryError e2) {
                        AppLogger.logFatal("quku", "ys:handleQukuResult|replace oom");
                        return result;
                    }
                    try {
                        decodeBytes = text.getBytes();
                    } catch (OutOfMemoryError e) {
                        // keep the inflated bytes with their line breaks
                    }
                    // 91 is '[', the start of the JSON array
                    int pos = IoUtils.indexOf(decodeBytes, 0, new byte[]{(byte) 91});
                    // No '[' means no array: the error is logged and null is returned.
                    if (pos == -1) {
                        AppLogger.logFatal("quku", "ys:handleQukuResult|数据格式错误");
                    } else {
                        // When text comes before the '[', only the bytes from '[' onward are
                        // copied; 120 bytes with '[' at index 5 give a 115-byte result. When '['
                        // is first, the buffer is returned without copying.
                        if (pos != 0) {
                            int length = decodeBytes.length - pos;
                            try {
                                result = new byte[length];
                            } catch (OutOfMemoryError e4) {
                                AppLogger.logFatal("quku", "ys:handleQukuResult|oom");
                                return null;
                            }
                            System.arraycopy(decodeBytes, pos, result, 0, length);
                        } else {
                            result = decodeBytes;
                        }
                    }
                }
            }
        }
        return result;
    }

    public static void doNetworkPlay(Context context, OnNetWorkAvailableListener listener, boolean wifiOnly) {
        // Treats the request as not already playing online.
        doNetworkPlay(context, listener, wifiOnly, false);
    }

    /**
     * Branches are checked in order and the first match wins. Online play with a listener passes
     * straight through; with no listener it falls to the checks, where no network or no mounted SD
     * card shows a toast and stops. With wifiOnly and isOnlyWifiConnect true the dialog decides;
     * otherwise the listener gets false. It gets true only through the dialog's connect choice.
     */
    public static void doNetworkPlay(Context context, OnNetWorkAvailableListener listener, boolean wifiOnly, boolean isPlayOnLine) {
        if (isPlayOnLine && listener != null) {
            listener.onNetWorkAvailable(false);
        } else if (!NetworkStateUtil.isAvailable()) {
            // context is dereferenced on the toast branches, so it must be non-null there.
            ToastUtils2.show(context.getString(R.string.network_no_available));
        } else if (!SDCardUtils2.isMounted()) {
            ToastUtils2.show(context.getString(R.string.alert_no_sdcard));
        } else if (wifiOnly && NetworkStateUtil.isOnlyWifiConnect()) {
            showWifiOnlyDialog(context, new OnClickConnectListener() {
                @Override
                public void onClickConnect() {
                    if (listener != null) {
                        listener.onNetWorkAvailable(true);
                    }
                }
            });
        } else if (listener != null) {
            listener.onNetWorkAvailable(false);
        }
    }

    public static String getDefaultString(String constant, String defaultStr) {
        // Null or empty constant falls back to defaultStr; "" with "x" gives "x".
        return !TextUtils.isEmpty(constant) ? constant : defaultStr;
    }

    /**
     * Logs nothing when mDHJType is empty. The type is BIGSETNEW plus _DISPLAY or _CLICK, and the
     * body is "|bigSetNewType:" with the type, followed by "|searchKey:" with key when key is
     * non-empty.
     */
    public static void sendNewBigSetLog(String mDHJType, String key, boolean display) {
        if (!TextUtils.isEmpty(mDHJType)) {
            String logType = LogAction.BIGSETNEW.toString();
            if (display) {
                logType = logType + "_DISPLAY";
            } else {
                logType = logType + "_CLICK";
            }
            StringBuilder sb = new StringBuilder();
            sb.append("|").append("bigSetNewType:").append(mDHJType);
            if (!TextUtils.isEmpty(key)) {
                sb.append("|").append("searchKey:").append(key);
            }
            StatLogger.log(logType, sb.toString());
        }
    }

    public static void showWifiOnlyDialog(Context context, final OnClickConnectListener listener) {
        // Shown only for a non-null context that is not a finishing Activity; contexts that are
        // not Activities are always allowed.
        if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            UIUtils.showWifiLimitDialog(context, new WifiLimitDialogListener() {
                @Override
                public void WifiLimitDialogListener_OnClick(int flag) {
                    switch (flag) {
                        // Flag 0 writes audition_use_only_wifi_enable as false; when a listener
                        // exists it is told to connect, then the same key is written again with
                        // the last argument true.
                        case 0:
                            ConfigManager.set("", "audition_use_only_wifi_enable", false, false);
                            if (listener != null) {
                                listener.onClickConnect();
                                ConfigManager.set("", "audition_use_only_wifi_enable", false, true);
                                return;
                            }
                            return;
                        // Flag 1 calls JumperUtils.JumpToMine; any other flag does nothing.
                        case 1:
                            JumperUtils.JumpToMine();
                            return;
                        default:
                            return;
                    }
                }
            });
        }
    }
}
