/*
 * Full-window host for a playable H5 game page. It reads url, gid and an optional
 * screenOrientation from the Intent and fills the window with a GameWebView built from them.
 * onResume and onPause keep GameH5sdkUIMgr.isCurrWebPageTopShow true only while this page is in
 * the foreground. showDia asks for confirmation, and its positive button finishes the activity.
 */
package cn.zenrevik.ui.gamehall.h5sdk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import cn.zenrevik.base.uilib.kwactivity.KwActivity;
import cn.zenrevik.mod.gamehall.util.GameCommonUtil;
import cn.zenrevik.ui.gamehall.h5sdk.GameH5sdkUIMgr;
import cn.zenrevik.ui.gamehall.h5sdk.view.GameWebView;

/**
 * 通用的WebActivity, 在此界面的内容都为游戏H5可玩页面
 */
public class GameWebActivity extends KwActivity {

    private GameWebView mGameWebView;
    private AlertDialog webDia;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // A missing gid becomes 0.
        int gid = intent.getIntExtra("gid", 0);

        // 根据传入的参数设置屏幕方向
        String orientation = intent.getStringExtra("screenOrientation");
        // Any other or missing value keeps the default orientation.
        if ("portrait".equals(orientation)) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("landscape".equals(orientation)) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        mGameWebView = new GameWebView(this, gid, url);
        setContentView(mGameWebView);

    }

    @Override
    protected void onDestroy() {
        // mGameWebView is created in onCreate, so it is non-null here.
        mGameWebView.dismiss();
        mGameWebView.removeAllViews();
        mGameWebView = null;

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // webDia stays null until showDia has run; an open dialog is closed when the page leaves
        // the foreground.
        if (webDia != null) {
            if (webDia.isShowing()) {
                webDia.dismiss();
            }
        }

        GameH5sdkUIMgr.isCurrWebPageTopShow = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        GameH5sdkUIMgr.isCurrWebPageTopShow = true;
    }

    public void showDia() {
        AlertDialog.Builder builder = GameCommonUtil.showAlertDialog("温馨提示", "是否要关闭游戏？", this);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Each call makes a new dialog and replaces webDia, so onPause only dismisses the most
        // recent one.
        webDia = builder.create();
        if (webDia != null) {
            webDia.show();
        }

    }
}
