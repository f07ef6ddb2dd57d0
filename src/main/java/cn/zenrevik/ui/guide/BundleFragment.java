/*
 * Guide page for bundle apps. The above slot lists them through BundleAdapter, and the bottom slot
 * holds a confirm button. On click, the same list, now carrying the users' isSelected flags, is
 * handed to the bundle app manager. The activity's intent is then set and control jumps to the
 * main activity.
 */
package cn.zenrevik.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.bundleapp.IBundleAppMgr;

import java.util.List;

public class BundleFragment extends BaseGuideFragment implements View.OnClickListener {
    private List mBundleAppItems;
	private Intent mIntent;

	/**
	 * The list and intent are kept in fields, not in the arguments Bundle, so they exist only on
	 * this instance.
	 */
	public static BundleFragment newInstance(List list, Intent intent) {
		BundleFragment f = new BundleFragment();
		f.mIntent = intent;
		f.mBundleAppItems = list;
		return f;
	}

	@Override
	public int getImageResId() {
		return R.drawable.bindbackground;
	}

	@Override
	public ViewGroup onAboveCreateView(LayoutInflater inflater,
			ViewGroup container) {
		ViewGroup aboveView = (ViewGroup) inflater.inflate(R.layout.guide_bundle_above, container, false);
		ListView mListView = (ListView) aboveView.findViewById(R.id.guide_bundle_above_list);
		BundleAdapter mAdapter = new BundleAdapter(mBundleAppItems);
		mListView.setAdapter(mAdapter);

		return aboveView;
	}

	@Override
	public ViewGroup onBottomCreateView(LayoutInflater inflater,
			ViewGroup container) {
		ViewGroup bottomView = (ViewGroup) inflater.inflate(R.layout.guide_bundle_bottom, container, false);
		bottomView.findViewById(R.id.guide_normal_bottom_btn).setOnClickListener(
				this);

		return bottomView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_normal_bottom_btn:
			IBundleAppMgr mgr = UserManager.getBundleAppMgr();
            // Processing is skipped when there is no manager or no list, but the jump below still
            // happens.
            if (mgr != null && mBundleAppItems != null) {
                mgr.procBundleApp(mBundleAppItems);
            }

			Activity activity = getActivity();
			// Falls back to an empty Intent, so the activity's intent is replaced in either case.
			Intent it = mIntent != null ? mIntent : new Intent();
			if (activity != null) {
                activity.setIntent(it);
                GuideUtils.jump2MainActivity(activity);
			}

			break;
		default:
			break;
		}
	}

}
