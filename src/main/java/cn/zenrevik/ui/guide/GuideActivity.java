/*
 * Entry activity for the guide. It marks the guide as shown, records its start time, calls
 * GuideUtils.showGuide and saves the guide version. It then picks a guide fragment by GUIDE_TYPE
 * and adds it over the content area. The back key is consumed, so the guide cannot be left with
 * it.
 */
package cn.zenrevik.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import cn.zenrevik.ui.guide.special.SpecialGuideFragmentControl;

public class GuideActivity extends BaseGuideActivity {
	/**
	 * Fixed at 1, so the switch in onCreate always takes the SPECIAL_GUIDE branch.
	 */
	public static final int GUIDE_TYPE = 1;
	private static final int NORMAL_GUIDE = 0;
	private static final int SPECIAL_GUIDE = 1;
    private static final int RING_GUIDE = 2;
    private static final int VERTICAL_GUIDE = 3;
	private static final String TAG = "GuideActivity";

	private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(android.R.id.content, fragment, TAG);
        ft.commitAllowingStateLoss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GuideUtils.mShowGuide = true;
		GuideUtils.guideStartTime = System.currentTimeMillis();

        GuideUtils.showGuide();
        // 启动引导页面时记录当前版本号
        GuideUtils.saveLastGuideVersion();

        Intent intent = getIntent();
        switch (GUIDE_TYPE) {
            case SPECIAL_GUIDE:
                showFragment(SpecialGuideFragmentControl.newInstance(intent));
                break;
            // This type adds no fragment.
            case RING_GUIDE:
                break;
            case VERTICAL_GUIDE:
                showFragment(VerticalGuideFragment.newInstance(intent));
                break;
            default:
                showFragment(NormalGuideFragmentControl.newInstance(intent));
                break;
        }

	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true and is swallowed. Every other key goes to the default handling.
        boolean result = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
