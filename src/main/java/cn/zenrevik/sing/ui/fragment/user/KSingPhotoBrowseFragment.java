/*
 * Shows a swipeable viewer over a list of photo strings passed in the arguments, starting at a
 * given index. newInstance packs the items and the start position into the arguments.
 * createContentView reads them back, builds the pager adapter, jumps to the start page and keeps a
 * one-based "n/total" label in step with the selected page. The page slides in from the right on
 * entry and out to the right on exit.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.ui.adapter.KSingPhotoBrowseAdapter;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;

import java.util.ArrayList;

public class KSingPhotoBrowseFragment extends KSingLocalFragment {

    private ViewPager pager;
    KSingPhotoBrowseAdapter adapter;
    TextView indexText;

    public static KSingPhotoBrowseFragment newInstance(String psrc, String title, ArrayList<String> items, int pos) {
        KSingPhotoBrowseFragment fragment = new KSingPhotoBrowseFragment();
        Bundle b = new Bundle();
        b.putString("parentPsrc", psrc);
        b.putString("title", title);
        b.putStringArrayList("items", items);
        b.putInt("pos", pos);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Object result) {
        View root = inflater.inflate(R.layout.ksing_photo_browse, parent, false);
        pager = (ViewPager) root.findViewById(R.id.photo_browse);

        // The total shown in the label comes from the adapter's count, not from the argument list
        // itself.
        adapter = new KSingPhotoBrowseAdapter(getActivity(), getArguments().getStringArrayList("items"));
        pager.setAdapter(adapter);
        pager.setCurrentItem(getArguments().getInt("pos"));
        indexText = (TextView) root.findViewById(R.id.index);
        // The change listener is attached only after setCurrentItem, so the first label has to be
        // written here. For example, pos 0 with five items shows "1/5".
        indexText.setText("" + (getArguments().getInt("pos") + 1) + "/" + adapter.getCount());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Selecting position 2 out of 4 pages shows "3/4".
                indexText.setText((position + 1) + "/" + adapter.getCount());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return root;
    }

    @Override
    protected String getSubtitle() {
        return title;
    }

    @Override
    protected String getPageSourceCode() {
        // Returns null, so this page supplies no page source code of its own.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only enter decides which animation is used; transit and nextAnim are ignored.
        if (enter) {
            return AnimationUtils.loadAnimation(getActivity(),
                    R.anim.base_slide_right_in);
        } else {
            return AnimationUtils.loadAnimation(getActivity(),
                    R.anim.base_slide_right_out);
        }
    }
}
