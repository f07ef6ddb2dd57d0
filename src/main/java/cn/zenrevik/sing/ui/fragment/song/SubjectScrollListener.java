package cn.zenrevik.sing.ui.fragment.song;

import android.widget.AbsListView;

/**
 * Only forwards scroll-state changes, so image loading can follow scrolling. onScroll stays empty.
 */
class SubjectScrollListener
    implements AbsListView.OnScrollListener
{

    SubjectScrollListener(KSingSubjectFragment ksingsubjectfragment)
    {
        super();
        fragment = ksingsubjectfragment;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
        fragment.handleImageTaskOnScrollStateChanged(i);
    }

    final KSingSubjectFragment fragment;
}
