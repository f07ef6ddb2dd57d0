package cn.zenrevik.ui.quku;

import android.view.View;

import cn.zenrevik.base.bean.quku.RecadInfo;

class LibraryContentFragment$RecadClickListener
    implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        // The ad header carries its RecadInfo as its view tag. With no tag set, the click is
        // ignored.
        if(fragment.recadHeader.getTag() != null)
        {
            RecadInfo recadinfo = (RecadInfo)fragment.recadHeader.getTag();
            fragment.onRecadeItemClick(recadinfo, "");
        }
    }

    final LibraryContentFragment fragment;

    LibraryContentFragment$RecadClickListener(LibraryContentFragment librarycontentfragment)
    {
        fragment = librarycontentfragment;
    }
}
