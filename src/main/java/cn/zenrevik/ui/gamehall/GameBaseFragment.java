package cn.zenrevik.ui.gamehall;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.zenrevik.base.image.ImageLoader;

/**
 * Base of the game hall pages. The host activity is the pages' IGameFragmentEventListener; the
 * image loader is the host's. Devices whose memory class is below mMemLimit (MB) leave the
 * pictures of a page unloaded.
 */
public class GameBaseFragment extends Fragment {
    private static final int MEMORY_LIMIT_MB = 16;

    protected IGameFragmentEventListener mCallback;
    protected ImageLoader mImageLoader;
    protected int mMemClass = MEMORY_LIMIT_MB;
    protected int mMemLimit = MEMORY_LIMIT_MB;

    /** Clicks on a page's plain buttons go to the host by view id. */
    protected View.OnClickListener onNormalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCallback != null) {
                mCallback.OnClickListener(v.getId(), null);
            }
        }
    };

    public GameBaseFragment() {
        super();
    }

    public GameBaseFragment(ImageLoader loader) {
        super();
        mImageLoader = loader;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IGameFragmentEventListener) {
            mCallback = (IGameFragmentEventListener) activity;
        }
        if (mImageLoader == null) {
            mImageLoader = ImageLoader.getInstance(activity);
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            mMemClass = am.getMemoryClass();
        }
    }
}
