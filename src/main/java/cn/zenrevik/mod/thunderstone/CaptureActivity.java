/*
 * Takes a KTV room address either from the launching intent, where it binds at once without
 * showing a screen, or from the text field and the bind button. bind checks that the text is an
 * http or https address and binds it through ThunderStoneUtil. It then returns the address to the
 * caller under the same extra.
 */
package cn.zenrevik.mod.thunderstone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTitleBar;

/**
 * Binds the player to a KTV room from the room's code: the address printed under the room's QR
 * code, typed in, or handed over as the extra "SCAN_RESULT" by a scanner. Answers RESULT_OK once
 * bound.
 */
public class CaptureActivity extends Activity {

    public static final String EXTRA_RESULT = "SCAN_RESULT";

    private EditText mCodeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A scanned address skips the layout entirely and leaves mCodeEdit null; bind uses that to
        // tell the two paths apart.
        String scanned = getIntent() != null ? getIntent().getStringExtra(EXTRA_RESULT) : null;
        if (!TextUtils.isEmpty(scanned)) {
            bind(scanned);
            return;
        }
        // Has to come before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ktv_capture);
        ((KwTitleBar) findViewById(R.id.ktv_header)).setMainTitle(R.string.ktv_capture_title)
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        finish();
                    }
                });
        mCodeEdit = (EditText) findViewById(R.id.ktv_code_edit);
        findViewById(R.id.ktv_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind(mCodeEdit.getText().toString().trim());
            }
        });
    }

    final void bind(String code) {
        if (TextUtils.isEmpty(code) || !(code.startsWith("http://") || code.startsWith("https://"))) {
            ToastUtils2.show("无效的包房地址");
            // On the scanned path there is no field to correct, so the activity closes with
            // RESULT_CANCELED; on the typed path it stays open.
            if (mCodeEdit == null) {
                setResult(RESULT_CANCELED);
                finish();
            }
            return;
        }
        ThunderStoneUtil.bindKtv(code);
        Intent data = new Intent();
        // The caller gets back the address it bound, under the same key the scanner uses.
        data.putExtra(EXTRA_RESULT, code);
        setResult(RESULT_OK, data);
        finish();
    }
}
