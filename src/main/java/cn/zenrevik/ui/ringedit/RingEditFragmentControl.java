/*
 * Replaces whatever fragment is in the activity's R.id.main_fragment container with the given one,
 * registered under the tag. When asked, it records the swap on the back stack under that tag, so
 * Back restores the previous fragment.
 */
package cn.zenrevik.ui.ringedit;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.zenrevik.live0.player.R;

public class RingEditFragmentControl {


    /**
     * This short form always adds the swap to the back stack.
     */
    public static void showMainFragment(FragmentActivity activity, Fragment fragment, String tag) {
        showMainFragment(activity, fragment, tag, true);
    }

    public static void showMainFragment(FragmentActivity activity, Fragment fragment, String tag, boolean addBackStack) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_fragment, fragment, tag);
        if (addBackStack) {
            ft.addToBackStack(tag);
        }
        // Commits even after the activity has saved its state. A swap made then can be lost if the
        // activity is later restored.
        ft.commitAllowingStateLoss();
    }
}
