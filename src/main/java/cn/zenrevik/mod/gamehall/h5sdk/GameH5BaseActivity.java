/*
 * Base screen for the in-app H5 games. While it exists it sets the shared
 * GameH5sdkUIMgr.isGamePlaying flag, and pressing back asks for confirmation before finishing
 * instead of closing right away.
 */
package cn.zenrevik.mod.gamehall.h5sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.zenrevik.base.uilib.kwactivity.KwActivity;
import cn.zenrevik.mod.gamehall.util.GameCommonUtil;
import cn.zenrevik.ui.gamehall.h5sdk.GameH5sdkUIMgr;

public class GameH5BaseActivity extends KwActivity {
    private AlertDialog dia;

    public void onBackPressed() {
        // The dialog asks whether to close the game; the positive button finishes the activity,
        // and the negative one only dismisses the dialog.
        AlertDialog.Builder builder = GameCommonUtil.showAlertDialog("温馨提示", "是否要关闭游戏？", this);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                GameH5BaseActivity.this.finish();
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
        // Kept in a field so onPause can dismiss it; each back press builds a new dialog and
        // overwrites the reference.
        this.dia = builder.create();
        if (this.dia != null) {
            this.dia.show();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameH5sdkUIMgr.isGamePlaying = true;
    }

    protected void onDestroy() {
        GameH5sdkUIMgr.isGamePlaying = false;
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        if (this.dia != null && this.dia.isShowing()) {
            this.dia.dismiss();
        }
    }
}
