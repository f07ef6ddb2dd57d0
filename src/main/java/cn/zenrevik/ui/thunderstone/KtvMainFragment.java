package cn.zenrevik.ui.thunderstone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.thunderstone.CaptureActivity;
import cn.zenrevik.mod.thunderstone.ThunderStone;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * The KTV entry page: while no room is bound it offers to connect one (the room's code); once
 * bound it leads to choosing songs.
 */
public class KtvMainFragment extends BaseFragment {

    /** Request code MainActivity answers by opening the song choice. */
    public static final int REQUEST_BIND = 0x800;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ktv_main, container, false);
        KtvSongList.title(root);
        ((TextView) root.findViewById(R.id.ktv_main_tip)).setText(ThunderStone.isBind ? R.string.ktv_bound_tip : R.string.ktv_unbound_tip);
        Button action = (Button) root.findViewById(R.id.ktv_main_action);
        action.setText(ThunderStone.isBind ? R.string.ktv_go_choose : R.string.ktv_connect);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ThunderStone.isBind) {
                    JumperUtils.JumpToKtvChoose();
                } else {
                    getActivity().startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_BIND);
                }
            }
        });
        return root;
    }
}
