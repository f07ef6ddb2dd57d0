/*
 * Builds one page of the special guide and, on the last page only, adds a tappable image that
 * sends the user to the main activity. newInstance stores the page flag and image in the arguments
 * and keeps the launch intent in a field. onClick hands that intent to the activity before the
 * jump.
 */
package cn.zenrevik.ui.guide.special;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.guide.GuideFragment;
import cn.zenrevik.ui.guide.GuideUtils;

public class SpecialGuideFragment extends GuideFragment {
    /** The special guide's page (SpecialGuidePagerAdapter builds its pages here). */
    public static SpecialGuideFragment newInstance(boolean isLast, int res, Intent intent) {
        SpecialGuideFragment f = new SpecialGuideFragment();
        // The intent is set straight on the instance rather than put in the Bundle. It is what
        // onClick later gives to the activity.
        f.mIntent = intent;
        Bundle args = new Bundle();
        args.putBoolean(IS_LAST, isLast);
        args.putInt(IMAGE_RES_ID, res);
        f.setArguments(args);
        return f;
    }

    @Override
    public ViewGroup onBottomCreateView(LayoutInflater inflater, ViewGroup parent) {
        // Every page but the last returns null here, so only the last page gets this bottom
        // overlay.
        ViewGroup root = null;
        if (mLast) {
            root = (ViewGroup) inflater.inflate(R.layout.guide_special_last_above, parent, false);
            ImageView view = (ImageView) root.findViewById(R.id.guide_special_last_above_image);
            view.setImageResource(R.drawable.special_jump_selector);
            // The fragment itself is the listener, so the tap is handled by onClick below.
            view.setOnClickListener(this);

        }
        return root;
    }



    /**
     * Static, so it is shared by every instance and stays true for the rest of the process once
     * the jump image is tapped.
     */
    public static boolean showPanContent = false;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_special_last_above_image: {
                showPanContent = true;
                Activity activity = getActivity();
                // With no intent passed, an empty Intent is set instead, so the activity never
                // gets a null intent before the jump.
                activity.setIntent(mIntent == null ? new Intent() : mIntent);
                GuideUtils.jump2MainActivity(activity);
            }
            break;
            default:
                break;
        }
    }
}
