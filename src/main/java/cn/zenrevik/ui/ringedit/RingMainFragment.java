/*
 * Entry screen with two buttons. One pushes RingListFragment and the other pushes
 * RingMusicSelectFragment, both through the back-stack form of showMainFragment, so Back returns
 * here. onResume resets the header each time this screen comes to the front again.
 */
package cn.zenrevik.ui.ringedit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.zenrevik.live0.player.R;

public class RingMainFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ring_main, container, false);

        Button ringList = (Button) rootView.findViewById(R.id.ring_main_list);
        Button ringSelect = (Button) rootView.findViewById(R.id.ring_main_select);
        ringList.setOnClickListener(this);
        ringSelect.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // The title is set only when the host is RingEditActivity, since updateTitle exists only
        // there.
        if (activity instanceof RingEditActivity) {
            ((RingEditActivity) activity).updateTitle("铃声剪辑");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ring_main_list:
                // Each tap builds a fresh fragment, so the list is scanned again every time it is
                // opened.
                RingEditFragmentControl.showMainFragment(getActivity(), new RingListFragment(), "RingListFragment");
                break;
            case R.id.ring_main_select:
                RingEditFragmentControl.showMainFragment(getActivity(), new RingMusicSelectFragment(), "RingMusicSelectFragment");
                break;
        }
    }
}
