/*
 * Builds the radio-channel page of a library category: newInstance packs the category's fields
 * into fragment arguments, and getFrom gives LibraryListFragment this page's origin code.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;

/**
 * Library page: the radio channels of a library category; a tap plays the channel.
 */
public class LibraryRadioFragment extends LibraryListFragment {

    /**
     * info must be non-null, because its getters are called without a check. Each field is stored
     * under a fixed key in the arguments Bundle, so the values survive when the fragment is
     * re-created.
     */
    public static LibraryRadioFragment newInstance(String psrc, BaseQukuItemList info) {
        LibraryRadioFragment f = new LibraryRadioFragment();
        Bundle args = new Bundle();
        args.putString("psrc", psrc);
        args.putLong("id", info.getId());
        args.putString("title", info.getName());
        args.putString("digest", info.getDigest());
        args.putString("imageUrl", info.getImageUrl());
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getFrom() {
        return 120;
    }
}
