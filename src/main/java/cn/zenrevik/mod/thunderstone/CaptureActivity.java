package cn.zenrevik.mod.thunderstone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.ToastUtils2;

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
        String scanned = getIntent() != null ? getIntent().getStringExtra(EXTRA_RESULT) : null;
        if (!TextUtils.isEmpty(scanned)) {
            bind(scanned);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tip = new TextView(this);
        tip.setText("请输入KTV包房二维码下方的地址");
        root.addView(tip);
        mCodeEdit = new EditText(this);
        mCodeEdit.setSingleLine(true);
        root.addView(mCodeEdit);
        Button bind = new Button(this);
        bind.setText("连接包房");
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind(mCodeEdit.getText().toString().trim());
            }
        });
        root.addView(bind);
        setContentView(root);
    }

    final void bind(String code) {
        if (TextUtils.isEmpty(code) || !(code.startsWith("http://") || code.startsWith("https://"))) {
            ToastUtils2.show("无效的包房地址");
            if (mCodeEdit == null) {
                setResult(RESULT_CANCELED);
                finish();
            }
            return;
        }
        ThunderStoneUtil.bindKtv(code);
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, code);
        setResult(RESULT_OK, data);
        finish();
    }
}
