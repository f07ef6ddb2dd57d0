package cn.zenrevik.sing.ui.fragment.main;

import android.widget.AbsListView;

class KSingHotProductionFragment$5
    implements android.widget.AbsListView.OnScrollListener
{
	
    final KSingHotProductionFragment fragment;

    KSingHotProductionFragment$5(KSingHotProductionFragment ksinghotproductionfragment)
    {
        fragment = ksinghotproductionfragment;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // Scroll state goes to the image loader so image tasks follow scrolling. onScroll has
        // nothing to do.
        KSingHotProductionFragment.getImageLoader(fragment).handleImageTaskOnScrollStateChanged(i);
    }
}
