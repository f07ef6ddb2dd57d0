package cn.zenrevik.sing.ui.fragment.song;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingThemeSongList;
import cn.zenrevik.sing.utils.KSingJumperUtils;
import cn.zenrevik.sing.utils.KSingUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class SubjectItemClickListener
    implements AdapterView.OnItemClickListener
{

    SubjectItemClickListener(KSingSubjectFragment ksingsubjectfragment)
    {
        super();
        fragment = ksingsubjectfragment;
    }

    /**
     * The jump is wrapped in a listener and handed to KSingUtils.doNetworkRequest. That call
     * decides whether and when the jump runs.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterview, final View view, int i, long l)
    {
        BaseQukuFragment.OnClickConnectListener onclickconnectlistener = new BaseQukuFragment.OnClickConnectListener()
        {

            @Override
            public void onClickConnect()
            {
                // The position comes from the row's tag, not from the click index i. Every row
                // must carry tag_list_item_position, because a missing tag fails when unboxed.
                Integer integer = (Integer)view.getTag(R.id.tag_list_item_position);
                KSingThemeSongList ksingthemesonglist = (KSingThemeSongList)fragment.adapter.getItem(integer);
                KSingJumperUtils.JumpToKSingSujectDetail(fragment.getPsrc(), ksingthemesonglist.getId(), ksingthemesonglist.getName(), ksingthemesonglist.getImageUrl(), ksingthemesonglist.getInfo());
            }
        };
        KSingUtils.doNetworkRequest(MainActivity.getInstance(), onclickconnectlistener);
    }

    final KSingSubjectFragment fragment;

}
