/*
 * Builds the page's arguments from one list item and reports the page's source through getFrom;
 * loading and showing the list are inherited from LibraryListFragment.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;

/**
 * Library page: an MV list (mvpl), the MV videos of the list, each played from it.
 */
public class LibraryMvplFragment extends LibraryListFragment {

    public static LibraryMvplFragment newInstance(String psrc, boolean innerFragment, BaseQukuItemList info) {
        LibraryMvplFragment f = new LibraryMvplFragment();
        Bundle args = new Bundle();
        args.putString("psrc", psrc);
        // info must not be null; its id, name, digest and image address are copied into the
        // arguments.
        args.putLong("id", info.getId());
        args.putString("title", info.getName());
        args.putString("digest", info.getDigest());
        args.putString("imageUrl", info.getImageUrl());
        args.putBoolean("innerFragment", innerFragment);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getFrom() {
        return 118;
    }
}
