/*
 * Small dialog offering a scan shortcut. The scan button opens MainActivity when getInstance
 * returns a live instance, or EntryActivity otherwise. In both cases the intent carries the
 * JUMP_ACTION extra set to true, and the dialog then closes. The cancel button only closes the
 * dialog.
 */
package cn.zenrevik.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import cn.zenrevik.base.uilib.kwactivity.KwActivity;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.player.activities.MainActivity;

public class ScanDialogActivity extends KwActivity {

    public static boolean isStartFromScanDialog = false;
    private ImageView scanBtn;
    private ImageView scanCancelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // 缺省的onCreate方法
        setContentView(R.layout.activity_scan_dialog); // 设置当前Activity的内容
        // Both ids must exist in activity_scan_dialog. Otherwise findViewById returns null and the
        // setOnClickListener calls below throw.
        scanBtn = (ImageView) findViewById(R.id.btn_widget_scan);
        scanCancelBtn = (ImageView) findViewById(R.id.btn_widget_scan_cancel);
        scanBtn.setOnClickListener(mOnClickListener);
        scanCancelBtn.setOnClickListener(mOnClickListener);
    }

    /**
     * Initialized when the activity object is constructed, before onCreate runs, so the listener
     * is non-null when onCreate assigns it to the buttons.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.btn_widget_scan:
                    Activity activity = MainActivity.getInstance();
                    // When getInstance returns null, the intent targets EntryActivity instead of
                    // MainActivity.
                    if (activity == null) {
                        intent = new Intent(ScanDialogActivity.this, EntryActivity.class);
                    } else {
                        intent = new Intent(ScanDialogActivity.this, MainActivity.class);
                    }
                    // The extra is added to whichever intent was chosen above.
                    intent.putExtra("cn.zenrevik.player.JUMP_ACTION", true);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.btn_widget_scan_cancel:
                    finish();
                    break;
            }
        }
    };

}
