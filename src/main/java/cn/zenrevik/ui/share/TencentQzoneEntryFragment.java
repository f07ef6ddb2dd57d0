/*
 * Builds the share page in code as a white vertical column: the message title, a four-line text
 * box prefilled with the message content, and cancel and share buttons. msgInfo is read both when
 * the views are built and when sharing, so it must be set before the page is shown. share sends a
 * simple link share and then closes the page.
 */
package cn.zenrevik.ui.share;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

/**
 * The QZone share page: shows the message's title, lets the user edit its text, and sends it
 * with TencentQzoneEntry. msgInfo must be set before the page is shown.
 */
public class TencentQzoneEntryFragment extends BaseFragment {

    public ShareMsgInfo msgInfo = null;
    private EditText mEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Converts 16 dp to pixels by screen density, e.g. 32 px at density 2.0.
        int pad = (int) (16 * getActivity().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(getActivity());
        title.setTextColor(Color.BLACK);
        // A null msgInfo leaves both fields blank rather than failing.
        title.setText(msgInfo != null ? msgInfo.getTitle() : "");
        root.addView(title);

        mEdit = new EditText(getActivity());
        mEdit.setGravity(Gravity.TOP);
        mEdit.setMinLines(4);
        mEdit.setText(msgInfo != null ? msgInfo.getContent() : "");
        root.addView(mEdit);

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(getActivity());
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentControl.getInstance().closeFragment();
            }
        });
        Button send = new Button(getActivity());
        send.setText("分享");
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                share();
            }
        });
        buttons.addView(cancel);
        buttons.addView(send);
        root.addView(buttons);
        return root;
    }

    final void share() {
        // With no message there is nothing to send, so the share button just closes the page.
        if (msgInfo == null) {
            FragmentControl.getInstance().closeFragment();
            return;
        }
        String text = mEdit.getText().toString();
        // An emptied text box falls back to the original content; if that is empty too,
        // TencentQzoneEntry shows its empty-content toast instead of sending.
        if (TextUtils.isEmpty(text)) {
            text = msgInfo.getContent();
        }
        // isSimple is true, so picture mode never applies here, and the page closes right after
        // the request is handed off, whatever its outcome.
        new TencentQzoneEntry(msgInfo.getTitle(), text, msgInfo.getUrl(), msgInfo.getImageUrl(), true).preparToShare();
        FragmentControl.getInstance().closeFragment();
    }
}
