/*
 * Builds on the fragment shell for local user-center pages, turning the abstract load step into a
 * task that queues a loading view, calls executeInBackground, and then queues a content, empty or
 * failure view depending on the outcome. The fragment is also the HTTP listener for its own GET
 * requests: startIHttpRequest sends one, and IHttpNotifyFinish decodes and parses the body and
 * hands the resulting map to the subclass's requestDate. The failure and finish callbacks send
 * register fail logs when urlType names a register step. Shared helpers show alert dialogs and a
 * lazily created progress dialog, and several listener methods are empty so subclasses override
 * only what they need.
 */
package cn.zenrevik.ui.userinfo.base;

import android.app.ProgressDialog;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.userinfo.fragment.register.EmailRegisterFinishFragment;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.Map;

/**
 * 用户中心本地页面基类
 */
public abstract class UserInfoLocalFragment extends UserInfoBaseFragment implements TextWatcher, View.OnClickListener, RadioGroup.OnCheckedChangeListener, HttpListener {
    /** 注册请求类型 */
    protected String urlType;

    /** 进度条dialog */
    private ProgressDialog ProgressDialog;

    private OnlineFragmentState mInitFragmentState;

    /**
     * Does nothing for a null or empty message. Otherwise it shows a titled dialog on
     * MainActivity's instance with one confirm button that dismisses it, and back or an outside
     * touch also closes it.
     */
    public static void InitDialog(String errorString) {
        if (TextUtils.isEmpty(errorString))
            return;
        final KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setTitle(errorString);
        dialog.setNoContentView();
        dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 注册失败上传日志
     *
     * @param type 注册类型
     * @param json 收到的注册json信息
     * @param code 日志错误码
     * @param resp 网络请求结果
     */
    public static void sendRegisterFailLog(String type, String json, int code,
                                           HttpResponse2 resp) {
        // Example: type register, a null json and a null resp log
        // REGISTERTYPE:register|HTTPCODE:0|JSON:empty, with code passed as the event level.
        json = TextUtils.isEmpty(json) ? "empty" : json;
        int httpCode = 0;
        if (resp != null)
            httpCode = resp.code;
        StringBuilder sb = new StringBuilder();
        sb.append("REGISTERTYPE:").append(type);
        sb.append("|HTTPCODE:").append(httpCode);
        sb.append("|JSON:").append(json);
        StatLogger.logEventWithLevel(LogEvent.REGISTER.name(), sb.toString(), code);
    }

    /**
     * Shows a retry alert, logs the response code, closes the progress dialog and, when urlType is
     * register, requestEmail or getCode, sends a fail log with code 8.
     */
    @Override
    public void IHttpNotifyFailed(HttpClient2 arg0, HttpResponse2 resp) {
        onCreateFailureView(getLayoutInflater(), null);
        InitDialog("请求失败,请稍后再试");
        StatLogger.logEventWithLevel(LogEvent.REGISTER.name(), "REGTYPE:EMAIL", resp.code);
        hideProcess();
        if ("register".equals(urlType) || "requestEmail".equals(urlType)
                || "getCode".equals(urlType))
            sendRegisterFailLog(urlType, null, 8, resp);
    }

    /**
     * Decodes the body with SingUtils.decryptWithDefaultKey, strips CRLF pairs, parses the text as
     * a JSON map and passes a non-null map to requestDate, whose return value is ignored. Only the
     * empty-decode branch closes the progress dialog and alerts the user. A null body or
     * unparseable text only sends the register fail log with code 900, carrying a marker text or
     * the decoded text as its JSON field.
     */
    @Override
    public void IHttpNotifyFinish(HttpClient2 arg0, HttpResponse2 resp) {
        byte[] bytes = resp.data;
        String rtn = null;
        Map map = null;
        if (bytes != null) {
            rtn = SingUtils.decryptWithDefaultKey(resp.dataToString());
            if (TextUtils.isEmpty(rtn)) {
                hideProcess();
                InitDialog("请求失败,请稍后再试");
                if ("register".equals(urlType)
                        || "requestEmail".equals(urlType)
                        || "getCode".equals(urlType))
                    sendRegisterFailLog(urlType, "sx decode error", 900, resp);
            } else {
                rtn = rtn.replaceAll("\r\n", "");
                map = JsonUtils.parseMap(rtn);
                if (map != null) {
                    requestDate(map);
                } else {
                    if ("register".equals(urlType)
                            || "requestEmail".equals(urlType)
                            || "getCode".equals(urlType))
                        sendRegisterFailLog(urlType, rtn, 900, resp);
                }
            }
        } else {
            if ("register".equals(urlType)
                    || "requestEmail".equals(urlType)
                    || "getCode".equals(urlType))
                sendRegisterFailLog(urlType, "IHttpNotifyFinish is empty", 900,
                        resp);
        }
    }

    @Override
    public void IHttpNotifyProgress(HttpClient2 arg0, int arg1, int arg2,
                                    byte[] arg3, int arg4) {

    }

    @Override
    public void IHttpNotifyStart(HttpClient2 arg0, int arg1, HttpResponse2 arg2) {

    }

    /**
     * Two-button variant: okStr and its listener run the confirm action, and the cancel button
     * gets a null listener. Unlike the static version, it does not set the cancelable flags.
     */
    protected void InitDialog(String errorString, String okStr,
                              View.OnClickListener onClickListener) {
        if (TextUtils.isEmpty(errorString))
            return;
        final KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setTitle(errorString);
        dialog.setNoContentView();
        dialog.setOkBtn(okStr, onClickListener);
        dialog.setCancelBtn(R.string.alert_cancel, null);
        dialog.show();
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    /**
     * Load step run inside the task from executeInOnCreateView; its return value becomes the tag
     * for onCreateContentView. Throw EmptyStateViewException to get the empty view, or any other
     * exception to get the failure view; the default null gives SUCCESS with a null tag.
     */
    protected Object executeInBackground() throws EmptyStateViewException {
        return null;
    }

    @Override
    protected void executeInOnCreateView() {
        AppLogger.logTrace("UserInfoBaseFragment", mSimpleName + " [executeInOnCreateView]");
        // The loading view is queued through ObserverManager before executeInBackground runs, and
        // the result view is queued after it, so the loading view is requested first. Each queued
        // message checks isFragmentAlive again when it runs, because the fragment may have gone in
        // between.
        TaskExecutor.execute(ThreadType.IMMEDIATELY, new VersionedMessage() {
            @Override
            public void call() {
                // 后台加载之前先切换到Loading状态
                ObserverManager.getInstance().register(new VersionedMessage() {
                    @Override
                    public void call() {
                        // 显示Net Loading视图
                        if (isFragmentAlive()) {
                            View loadingView = onCreateLoadingView(getLayoutInflater(), getContentContainer());
                            showContentView(loadingView, OnlineFragmentState.LOADING);
                        }
                    }
                });

                OnlineFragmentState state = OnlineFragmentState.SUCCESS;
                Object tag = null;
                try {
                    tag = executeInBackground();
                } catch (EmptyStateViewException e) {
                    state = OnlineFragmentState.EMPTY;
                } catch (Exception e) {
                    e.printStackTrace();
                    state = OnlineFragmentState.FAILURE;
                }
                final OnlineFragmentState fragmentState = state;
                final Object data = tag;
                ObserverManager.getInstance().register(new VersionedMessage() {
                    @Override
                    public void call() {
                        if (isFragmentAlive()) {
                            View view;
                            if (fragmentState == OnlineFragmentState.SUCCESS) {
                                view = onCreateContentView(getLayoutInflater(), getContentContainer(), data);
                                // onCreateContentView must return a view holding a KwTitleBar with
                                // id mine_header; its main title comes from setTitle.
                                KwTitleBar kwTitleBar = (KwTitleBar) view.findViewById(R.id.mine_header);
                                kwTitleBar.setMainTitle(setTitle()).setBackListener(new KwTitleBar.OnBackClickListener() {
                                    @Override
                                    public void onBackStack() {
                                        // On the email-register-finish page, back goes to the
                                        // setTitleOnBackClickListener hook, which does nothing by
                                        // default; on any other page the top fragment is closed.
                                        if (FragmentControl.getInstance().getTopFragment() instanceof EmailRegisterFinishFragment) {
                                            setTitleOnBackClickListener();
                                        } else {
                                            FragmentControl.getInstance().closeFragment();
                                        }
                                    }
                                });
                                // Android 4.4及以上为标题栏顶部留出状态栏高度
                                if (Build.VERSION.SDK_INT >= 19 && getView() != null && kwTitleBar != null) {
                                    // The bar's height grows by the same 25 dp it is padded down
                                    // by, so its content keeps its original space. For example, if
                                    // dpToPx gives 50 px, a 90 px bar becomes 140 px with 50 px of
                                    // top padding.
                                    ViewGroup.LayoutParams params = kwTitleBar.getLayoutParams();
                                    int margin = DensityUtils.dpToPx(25.0f);
                                    params.height += margin;
                                    kwTitleBar.setPadding(0, margin, 0, 0);
                                    kwTitleBar.setLayoutParams(params);
                                }
                                if (view == null) {
                                    KwDebug.classicAssert(false, mSimpleName + " [onCreateContentView] return null");
                                }
                            } else if (fragmentState == OnlineFragmentState.EMPTY) {
                                view = onCreateEmptyView(getLayoutInflater(), getContentContainer());
                            } else {
                                view = onCreateFailureView(getLayoutInflater(), getContentContainer());
                            }
                            // LOADING differs from each of the three outcome states, so this call
                            // always replaces the loading view if the fragment is still alive.
                            showContentView(view, fragmentState);
                        }
                    }
                });
            }
        });
    }

    public String getUrlType() {
        return urlType;
    }

    /**
     * Does nothing if showProcess never created a dialog.
     */
    final public void hideProcess() {
        if (ProgressDialog != null)
            ProgressDialog.cancel();
    }

    @Override
    protected boolean isPreloadInViewPager() {
        // Returning true makes the base class load content in onCreateView even for a ViewPager
        // page that is not yet visible.
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup arg0, int arg1) {

    }

    /**
     * Every click routed here hides the soft keyboard; an override keeps that behaviour only by
     * calling super.
     */
    @Override
    public void onClick(View arg0) {
        // 隐藏输入法
        UIUtils.hideKeyboard();
    }

    /**
     * The empty and failure views both inflate online_tip_view and differ only in the icon and
     * text given to KwTipView.showTip.
     */
    @Override
    public View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.online_tip_view, container, false);
        KwTipView kwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        kwTipView.showTip(R.drawable.list_empty, R.string.list_empty, -1, -1, -1);
        return view;
    }

    @Override
    public View onCreateFailureView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.online_tip_view, container, false);
        KwTipView kwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        kwTipView.showTip(R.drawable.net_unavailable, R.string.ksing_local_fail, -1, -1, -1);
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key and reports every other key as unhandled.
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    /**
     * Supplies the main title for the mine_header title bar once content is shown.
     */
    protected abstract String setTitle();

    /**
     * 解析接口数据，提取必要信息返回给Fragment
     */
    protected abstract Map requestDate(Map map);

    /**
     * 当前顶层页面为邮箱注册完成页时，标题栏返回键的处理
     */
    protected void setTitleOnBackClickListener() {
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    /**
     * Creates one ProgressDialog lazily and reuses it. If construction throws, nothing is shown
     * and the next call tries again. An outside touch does not close it, so hideProcess is how
     * this code ends it.
     */
    final public void showProcess(String msg) {
        if (null == ProgressDialog) {
            try {
                ProgressDialog = new ProgressDialog(getActivity());
            } catch (Exception e) {
                ProgressDialog = null;
                e.printStackTrace();
            }
        }

        if (ProgressDialog != null) {
            ProgressDialog.setMessage(msg);
            ProgressDialog.setCanceledOnTouchOutside(false);
            ProgressDialog.show();
        }
    }

    /**
     * Ignores a null URL. Otherwise it logs the URL and starts an asynchronous GET with a 20000 ms
     * timeout, whose callbacks come back to this fragment's IHttpNotify methods.
     */
    public void startIHttpRequest(String url) {
        if (url != null) {
            AppLogger.logDebugToFile(TAG, "begin handle url:" + url);
            final HttpClient2 req = new HttpClient2();
            req.setTimeout(20000L);
            req.asyncGet(url, this);
        }
    }

}
