package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.view.View;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.utils.MineUtility;

/**
 * The page of one of the user's lists opened from the Mine tab: the list's songs, as
 * UserSongListFragment shows them, under a title bar built as SimpleListFragment builds it (the
 * list's name, back, and for a list the user made 编辑, which opens the rename page).
 */
public class UserSongListTabFragment extends UserSongListFragment implements MineUtility.CreateListListener {

    private KwTitleBar mTitleBar;

    public static UserSongListTabFragment newInstance(MusicList musicList) {
        UserSongListTabFragment fragment = new UserSongListTabFragment();
        fragment.argument = musicList;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (musicList == null) {
            return;
        }
        mTitleBar = (KwTitleBar) view.findViewById(R.id.mine_header);
        mTitleBar.setMainTitle(musicList.getShowName()).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        });
        if (musicList.getType() == ListType.LIST_USER_CREATE) {
            mTitleBar.setRightTextBtn("编辑");
            mTitleBar.setRightListener(new KwTitleBar.OnRightClickListener() {
                @Override
                public void onRightClick() {
                    // The list's name now, so a second rename starts from the first one's result.
                    CreateListFragment createListFragment = CreateListFragment.newInstance(musicList.getShowName());
                    createListFragment.setCreateListListener(UserSongListTabFragment.this);
                    FragmentControl.getInstance().showMainFragAnimation(createListFragment, "CreateListFragment", R.anim.slide_bottom_in);
                }
            });
        }
    }

    @Override
    public void onCreateList(String listName) {
        mTitleBar.setMainTitle(listName);
    }
}
