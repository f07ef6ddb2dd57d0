package cn.zenrevik.ui.quku;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AdHsyInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.RingPLInfo;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * Opens the tapped sub-list item according to its quku item type. When isArtistCate is set, clicks
 * go to the artist category adapter instead.
 */
class LibraryContentFragment$SubListClickListener
    implements AdapterView.OnItemClickListener
{

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Without a list view there is no header count to correct the position by, so the click is
        // ignored.
        if(fragment.subListView == null)
            return;
        int headerCount = fragment.subListView.getHeaderViewsCount();
        // In artist category mode, only "list" items react, and the sub-list adapter is never
        // consulted.
        if(isArtistCate)
        {
            if(fragment.artistCateListAdapter != null && position < headerCount + fragment.artistCateListAdapter.getCount() && position >= headerCount)
            {
                BaseQukuItemList baseQukuItemList = (BaseQukuItemList)fragment.artistCateListAdapter.getItem(position - headerCount);
                // A null item or a null item type would throw here.
                if(baseQukuItemList.getQukuItemType().equals("list"))
                {
                    ValueHolder valueHolder = BaseQukuFragment.getValueHolder(BaseQukuFragment$SENCE.SENCE_ARTIST_CATEGORY, baseQukuItemList, null, fragment.getCurrentPsrc());
                    fragment.sendUmengEvent(valueHolder);
                    fragment.openNewFragment(valueHolder);
                    return;
                }
            }
            return;
        }
        // Positions on headers or beyond the adapter are ignored. Inside that range, position
        // minus headerCount is the adapter index.
        if(fragment.subListAdapter == null || position >= headerCount + fragment.subListAdapter.getCount() || position < headerCount)
            return;
        BaseQukuItem baseQukuItem = fragment.subListAdapter.getItem(position - headerCount);
        // Types are matched case-sensitively and exactly, so "Billboard" and "billboard" differ. A
        // type matching no branch does nothing.
        if(baseQukuItem.getQukuItemType().equals("Billboard"))
        {
            ValueHolder valueHolder = BaseQukuFragment.getValueHolder(BaseQukuFragment$SENCE.SENCE_BILLBORD, baseQukuItem, null, fragment.getCurrentPsrc());
            // A billboard whose value holder has no digest opens no page and sends no event.
            if(!TextUtils.isEmpty(valueHolder.getString(ValueHolder.KEY_DIGEST)))
            {
                fragment.sendUmengEvent(valueHolder);
                fragment.openNewFragment(valueHolder);
                return;
            }
            return;
        }
        if(baseQukuItem.getQukuItemType().equals("album"))
        {
            ValueHolder valueHolder = BaseQukuFragment.getValueHolder(BaseQukuFragment$SENCE.SENCE_ALBUM, baseQukuItem, null, fragment.getCurrentPsrc());
            fragment.sendUmengEvent(valueHolder);
            fragment.openNewFragment(valueHolder);
            return;
        }
        if(baseQukuItem.getQukuItemType().equals("list"))
        {
            ValueHolder valueHolder = BaseQukuFragment.getValueHolder(BaseQukuFragment$SENCE.SENCE_LIST_LEVEL2, baseQukuItem, null, fragment.getCurrentPsrc());
            fragment.sendUmengEvent(valueHolder);
            fragment.openNewFragment(valueHolder);
            return;
        }
        if(baseQukuItem.getQukuItemType().equals("Songlist"))
        {
            ValueHolder valueHolder = BaseQukuFragment.getValueHolder(BaseQukuFragment$SENCE.SENCE_SONGLIST, baseQukuItem, null, fragment.getCurrentPsrc());
            fragment.sendUmengEvent(valueHolder);
            fragment.openNewFragment(valueHolder);
            return;
        }
        if(baseQukuItem.getQukuItemType().equals("mvpl"))
        {
            ValueHolder valueHolder = BaseQukuFragment.getValueHolder(BaseQukuFragment$SENCE.SENCE_MVPL, baseQukuItem, null, fragment.getCurrentPsrc());
            fragment.sendUmengEvent(valueHolder);
            fragment.openNewFragment(valueHolder);
            return;
        }
        if(baseQukuItem.getQukuItemType().equals("radio"))
        {
            // The cast requires every "radio" item to be a RadioInfo. The ringpl, mv and ad
            // branches below cast the same way.
            RadioInfo radioinfo = (RadioInfo)baseQukuItem;
            fragment.doNetworkPlay(fragment.getActivity(), new LibraryContentFragment$SubListClickListener$1(this, radioinfo), true);
            return;
        }
        if(baseQukuItem.getQukuItemType().equals("ringpl"))
        {
            RingPLInfo ringplinfo = (RingPLInfo)baseQukuItem;
            ValueHolder valueHolder = BaseQukuFragment.getValueHolder(BaseQukuFragment$SENCE.SENCE_RING_PL, baseQukuItem, null, fragment.getCurrentPsrc());
            // Ring lists load into this fragment instead of opening a new page. The collect-all
            // flag is cleared before loading.
            fragment.isCollectLoadingAll = false;
            fragment.loadData(ringplinfo.getId(), ringplinfo.getDigest(), 0, 30, valueHolder, true, true);
            return;
        }
        if(baseQukuItem.getQukuItemType().equals("app") || baseQukuItem.getQukuItemType().equals("game"))
        {
            fragment.onRecadeItemClick(baseQukuItem, "");
            return;
        }
        if(baseQukuItem.getQukuItemType().equals("mv"))
        {
            Music music = ((MusicInfo)baseQukuItem).getMusic();
            // psrc is set before the cache check, so both play paths carry it.
            music.psrc = fragment.getCurrentPsrc();
            AppLogger.d("LibraryContentFragment", (new StringBuilder("psrc:music.psrc=")).append(music.psrc).toString());
            // a cached MV plays without checking the network
            if(UserManager.getMvMgr().hasAnyCacheFile(music))
            {
                fragment.playMv(music, false);
                return;
            } else
            {
                fragment.doNetworkPlay(fragment.getActivity(), new LibraryContentFragment$SubListClickListener$2(this, music), false);
                return;
            }
        }
        if(baseQukuItem.getQukuItemType().equals("ad") || baseQukuItem.getQukuItemType().equals("ad_ar"))
        {
            AdHsyInfo adhsyinfo = (AdHsyInfo)baseQukuItem;
            String url = adhsyinfo.getUrl();
            // isOpenInApp chooses between the in-app web page and the system browser. The url is
            // passed on as read.
            if(adhsyinfo.isOpenInApp())
            {
                JumperUtils.JumpToWebFragment(url, adhsyinfo.getName(), fragment.getCurrentPsrc());
                return;
            } else
            {
                fragment.openUrlWithSysBrowser(url);
                return;
            }
        }
    }

    public boolean isArtistCate;
    final LibraryContentFragment fragment;

    LibraryContentFragment$SubListClickListener(LibraryContentFragment librarycontentfragment)
    {
        fragment = librarycontentfragment;
        // Public and false by default. Setting it to true sends clicks to the artist category
        // adapter.
        isArtistCate = false;
    }
}
