package cn.zenrevik.ui.mine.fragment;

import cn.zenrevik.base.bean.MusicList;

/**
 * The page of one of the user's lists opened from the Mine tab: the list's songs, as
 * UserSongListFragment shows them.
 */
public class UserSongListTabFragment extends UserSongListFragment {

    public static UserSongListTabFragment newInstance(MusicList musicList) {
        UserSongListTabFragment fragment = new UserSongListTabFragment();
        fragment.argument = musicList;
        return fragment;
    }
}
