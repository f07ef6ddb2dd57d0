package cn.zenrevik.ui.thunderstone;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView tip = new TextView(getActivity());
        tip.setGravity(Gravity.CENTER);
        tip.setText(ThunderStone.isBind ? "已连接KTV包房" : "连接KTV包房后，就能用手机点歌");
        root.addView(tip);
        Button action = new Button(getActivity());
        action.setText(ThunderStone.isBind ? "去点歌" : "连接包房");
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
        root.addView(action);
        return root;
    }
}
