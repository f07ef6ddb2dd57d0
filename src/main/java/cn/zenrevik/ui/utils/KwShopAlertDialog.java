/*
 * Builds a centered promotional dialog for one KwCarShop entry and shows it as soon as it is
 * constructed, using the caller's bitmap as the picture and the entry's title and button text.
 * InitView inflates and fills the layout, but creates the Dialog only when
 * KwDialog.isShowingDialog is -1. It then sets that shared flag to 2, and a dismiss listener puts
 * it back to -1, so one such dialog shows at a time. The confirm button opens the entry's jump
 * target, while the cancel button and the back key close the dialog. The initial display and each
 * of these paths report a type-specific code through the mobile ad manager.
 */
package cn.zenrevik.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.KwCarShop;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.KwJavaScriptInterface;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;

/**
 * 弹出提示框类
 */
public class KwShopAlertDialog {
    public static final String TAG = "SelectAlertDialog";
    protected KwJavaScriptInterface mJSInterface = null;
    protected String mTitle = null;
    protected TextView mTitleView = null;
    private Button scanel;
    private Button sure;
    /**
     * The Activity passed to the constructor; it supplies the inflater and is the Dialog's
     * context.
     */
    private Context context;
    private ImageView image_shop;
    private ImageLoader mLoader;
    private Bitmap bitmap;
    /**
     * Copied from the entry's image URL in InitView when an entry is given, and left empty
     * otherwise.
     */
    private String imageurl = "";
    private TextView text_title;

    /**
     * 弹窗内容视图
     */
    private View mMenuView;

    /**
     * Stores its arguments and then calls InitView, so creating an instance is enough to display
     * the dialog. carshop and bitmap must be assigned before that call because InitView reads
     * them.
     */
    public KwShopAlertDialog(Activity context, KwCarShop carshop, Bitmap bitmap) {
        this.context = context;
        this.carshop = carshop;
        this.bitmap = bitmap;
        InitView();
    }

    /**
     * 设置背景透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        // Works on the main activity's window, not the dialog's, so bgAlpha dims or restores the
        // whole screen behind it; 1.0 is fully opaque and 0.0 fully transparent.
        WindowManager.LayoutParams lp = MainActivity.getInstance().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        MainActivity.getInstance().getWindow().setAttributes(lp);
    }

    /**
     * The entry being shown; the click and key listeners read this field when they fire, not when
     * they are created.
     */
    KwCarShop carshop;

    private void sendShowShopMessage(String name) {
        // Reports that the dialog was displayed. Only the three known types send a code; any other
        // type, or null, sends nothing.
        if ("eartooth".equals(name)) {
            UserManager.getMobileAdMgr().sendShopClickStatic("text_ad_2552");
        } else if ("cartooth".equals(name)) {
            UserManager.getMobileAdMgr().sendShopClickStatic("text_ad_2557");
        } else if ("bluetooth".equals(name)) {
            UserManager.getMobileAdMgr().sendShopClickStatic("text_ad_2554");
        }
    }

    public static void sendmessage(String shoptype, String action) {
        // Produces a message such as TYPE:cartooth|ACTION:click and logs it under the KW_SHOP
        // event at level 0. A null argument is appended as the text null.
        StringBuilder sb = new StringBuilder(128);
        sb.append("TYPE:").append(shoptype).append("|ACTION:").append(action);
        StatLogger.logEventWithLevel(LogEvent.KW_SHOP.name(), sb.toString(), 0);
    }

    public void Dissdialog() {
        // dialog is assigned only when InitView found no other dialog showing, so this must follow
        // an InitView call that created it.
        dialog.dismiss();
    }

    /**
     * 实例化控件
     */
    public void InitView() {
        //获取LayoutInflater实例
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //这里定义的是一个布局
        mMenuView = inflater.inflate(R.layout.shop_webview, null);
        //初始化控件
        sure = (Button) mMenuView.findViewById(R.id.button_sure);
        // The views are looked up and filled before the Dialog exists, so they are filled even
        // when no dialog will be shown.
        scanel = (Button) mMenuView.findViewById(R.id.button_canel);
        image_shop = (ImageView) mMenuView.findViewById(R.id.image_shop);
        image_shop.setImageBitmap(bitmap);
        text_title = (TextView) mMenuView.findViewById(R.id.shop_title);
        // Without an entry the layout keeps its default texts and no display code is sent.
        if (carshop != null) {
            text_title.setText(carshop.getTitle());
            sure.setText(carshop.getButtonText());
            imageurl = carshop.getImageUrl();
            sendShowShopMessage(carshop.getType());
        }

        //弹出的窗口
        if (KwDialog.isShowingDialog == -1) {
            // Any other flag value means some dialog is already up; in that case nothing is
            // created or shown, and the filled views are dropped.
            dialog = new Dialog(context, R.style.mydialogstyle);
            dialog.setContentView(mMenuView);
            DisplayMetrics dm = new DisplayMetrics();
            MainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The 70% limits come from the shorter and longer screen sides, so they hold in either
            // orientation. On a 1080x1920 display, minWidth is 756 and maxHeight is 1344.
            int minScreen = Math.min(dm.widthPixels, dm.heightPixels);
            int maxScreen = Math.max(dm.widthPixels, dm.heightPixels);
            int maxHeight = (int) (maxScreen * 0.7);
            int minWidth = (int) (minScreen * 0.7);
            LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            final Window dialogWindow = dialog.getWindow();
            // Without a window the method returns before the flag is set and before show, so
            // nothing appears.
            if (dialogWindow == null) {
                return;
            }
            dialogWindow.setAttributes(lp);
            View shopview = dialog.findViewById(R.id.shopviewid);
            // Measures the content at its final width with unbounded height to learn how tall it
            // wants to be. The layout must contain a view with this id.
            shopview.measure(View.MeasureSpec.makeMeasureSpec(minWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int testheight = shopview.getMeasuredHeight();
            // Example: content that measures 1500 px against the 1344 limit gets a fixed 756x1344
            // window, while content that measures 900 px is 756 wide and wraps its height.
            if (testheight > maxHeight) {
                dialogWindow.setLayout(minWidth, maxHeight);
            } else {
                dialogWindow.setLayout(minWidth, LayoutParams.WRAP_CONTENT);
            }
            dialogWindow.setGravity(Gravity.CENTER);
            //弹窗关闭时清除显示标记
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears the flag only while it still holds this dialog's value 2, so a value
                    // set by another dialog in the meantime is left alone.
                    if (KwDialog.isShowingDialog == 2) {
                        KwDialog.isShowingDialog = -1;
                    }
                }
            });
            // Set just before show, so other code that waits for -1 will not open a second dialog
            // on top.
            KwDialog.isShowingDialog = 2;
            dialog.show();
            //设置点击Dialog外部任意区域关闭Dialog
            dialog.setCanceledOnTouchOutside(true);
            //设置按钮监听
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String jumpUrl = carshop.getJumpUrl();
                    String jumpType = carshop.getJumpType();
                    String webTitle = carshop.getWebTitle();
                    // Type 1 hands the URL to whatever activity handles ACTION_VIEW. An empty URL
                    // does nothing here, and a failed start is ignored; in both cases the dialog
                    // is still closed below.
                    if ("1".equals(jumpType)) {
                        if (!TextUtils.isEmpty(jumpUrl)) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(jumpUrl);
                            intent.setData(content_url);
                            try {
                                MainActivity.getInstance().startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // Any other jump type opens the in-app web page, with a page id built from
                        // a fixed prefix and the web title.
                        String kuwo_pageid = "应将弹窗->" + webTitle;
                        JumperUtils.JumpToWebFragment(jumpUrl, webTitle, kuwo_pageid);
                    }
                    // Closing triggers the dismiss listener, which resets the shared flag.
                    Dissdialog();
                    // The confirm path sends its own per-type code, separate from the display and
                    // cancel codes.
                    if ("eartooth".equals(carshop.getType())) {
                        UserManager.getMobileAdMgr().sendShopClickStatic("text_ad_2553");
                    } else if ("cartooth".equals(carshop.getType())) {
                        UserManager.getMobileAdMgr().sendShopClickStatic("text_ad_2556");
                    } else if ("bluetooth".equals(carshop.getType())) {
                        UserManager.getMobileAdMgr().sendShopClickStatic("text_ad_2555");
                    }
                }
            });
            scanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel sends the same per-type codes as the back key below.
                    Dissdialog();
                    if ("eartooth".equals(carshop.getType())) {
                        UserManager.getMobileAdMgr().sendShopClickStatic("text_ad_2560");
                    } else if ("cartooth".equals(carshop.getType())) {
                        UserManager.getMobileAdMgr().sendShopClickStatic("text_ad_2558");
                    } else if ("bluetooth".equals(carshop.getType())) {
                        UserManager.getMobileAdMgr().sendShopClickStatic("text_ad_2559");
                    }
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Only the back key is reported. Returning false lets the dialog's default
                    // handling run, so back still cancels the dialog and the dismiss listener
                    // clears the flag.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if ("eartooth".equals(carshop.getType())) {
                            UserManager.getMobileAdMgr().sendShopClickStatic("text_ad_2560");
                        } else if ("cartooth".equals(carshop.getType())) {
                            UserManager.getMobileAdMgr().sendShopClickStatic("text_ad_2558");
                        } else if ("bluetooth".equals(carshop.getType())) {
                            UserManager.getMobileAdMgr().sendShopClickStatic("text_ad_2559");
                        }
                    }
                    return false;
                }
            });
        }


    }

    /**
     * Assigned only inside InitView's showing branch; it stays null otherwise.
     */
    private Dialog dialog;

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
        }
    };

}
