/*
 * Hosts the ringtone screens in a single fragment container. onCreate reads a target mode from the
 * launching intent and checks the file path when the mode is edit. On first creation it shows
 * either RingMainFragment or a RingEditFragment that receives the path, name and artist extras as
 * arguments. Hosted fragments call updateTitle from onResume to set the header, and the back view
 * routes to onBackPressed.
 */
package cn.zenrevik.ui.ringedit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.uilib.kwactivity.KwFragmentActivity;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.live0.player.R;

public class RingEditActivity extends KwFragmentActivity implements View.OnClickListener {
    public final static String EXTRA_TO = "to";
    public final static String EXTRA_PATH = "path";
    public final static String EXTRA_NAME = "name";
    public final static String EXTRA_ARTIST = "artist";

    /**
     * 主界面
     */
    public final static int TO_MAIN = 0;
    /**
     * 编辑界面
     */
    public final static int TO_EDIT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_edit);

        Intent intent = getIntent();
        // A missing EXTRA_TO reads as -1, which falls to the default branch below and finishes the
        // activity.
        int to = intent.getIntExtra(EXTRA_TO, -1);
        String path = intent.getStringExtra(EXTRA_PATH);
        String name = intent.getStringExtra(EXTRA_NAME);
        String artist = intent.getStringExtra(EXTRA_ARTIST);
        switch (to) {
            case TO_EDIT:
                // Edit mode needs a non-empty path that FileUtils.isExist accepts. Otherwise a
                // toast is shown and the activity finishes. finish() only schedules the close, so
                // the rest of onCreate still runs.
                if (TextUtils.isEmpty(path) || !FileUtils.isExist(path)) {
                    ToastUtils2.show("本地文件不存在");
                    finish();
                }
                break;
            case TO_MAIN:
                break;
            default:
                finish();
                break;
        }

        findViewById(R.id.ring_back).setOnClickListener(this);

        // After recreation the fragment manager restores the fragment that was shown, so a
        // fragment is added only on first creation.
        if (savedInstanceState == null) {
            switch (to) {
                case TO_MAIN:
                    // false keeps the first screen off the back stack, so Back from it leaves the
                    // activity.
                    RingEditFragmentControl.showMainFragment(this, new RingMainFragment(), "RingMainFragment", false);
                    break;
                case TO_EDIT:
                    RingEditFragment fragment = new RingEditFragment();
                    Bundle bundle = new Bundle();
                    // The intent extras are forwarded under the same keys that the activity itself
                    // reads.
                    bundle.putString(RingEditActivity.EXTRA_PATH, path);
                    bundle.putString(RingEditActivity.EXTRA_NAME, name);
                    bundle.putString(RingEditActivity.EXTRA_ARTIST, artist);

                    fragment.setArguments(bundle);
                    RingEditFragmentControl.showMainFragment(this, fragment, "RingEditFragment", false);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ring_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Expects the current layout to contain ring_title. The hosted fragments call this each time
     * they resume.
     */
    public void updateTitle(String text) {
        TextView title = (TextView) findViewById(R.id.ring_title);
        title.setText(text);
    }
}
