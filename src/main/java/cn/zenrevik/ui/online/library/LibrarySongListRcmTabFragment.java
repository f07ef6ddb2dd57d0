/*
 * Tab page for one recommended song list; its single page is a LibrarySongListRcmFragment.
 * onCreate rebuilds a SongListInfoRcm and an OnlineExtra from the arguments, and
 * giveMePagerFragments and initView both read that object, so they rely on onCreate having found
 * arguments. initView chooses the header background and the description suffix from the list name
 * and hides the page indicator.
 */
package cn.zenrevik.ui.online.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.bean.quku.SongListInfoRcm;
import cn.zenrevik.base.image.ImageSupport;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.extra.OnlineExtra;

import java.util.LinkedHashMap;

/**
 * 查看推荐歌单Tab
 *
 */
public class LibrarySongListRcmTabFragment extends LibraryBaseTabFragment {

    /**
     * newInstance
     * 
     * @param psrc
     * @param info
     * @return LibrarySongListRcmTabFragment
     */
    public static LibrarySongListRcmTabFragment newInstance(String psrc,
            SongListInfoRcm info) {
        LibrarySongListRcmTabFragment fragment = new LibrarySongListRcmTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("psrc", psrc);
        bundle.putLong("id", info.getId());
        bundle.putString("title", info.getName());
        bundle.putString("desc", info.getDescription());
        // Stored under the inner fragment's TYPE key so the type can be passed on unchanged to
        // LibrarySongListRcmFragment.
        bundle.putString(LibrarySongListRcmFragment.TYPE, info.getRcmType());
        fragment.setArguments(bundle);
        return fragment;
    }

    private SongListInfoRcm mItemList;

    private OnlineExtra mExtra;

    /**
     * getOnlineExtra
     */
    @Override
    protected OnlineExtra getOnlineExtra() {
        return mExtra;
    }

    /**
     * giveMePagerFragments
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    protected LinkedHashMap giveMePagerFragments() {
        LinkedHashMap mPagerFragments = new LinkedHashMap();
        // The one page is registered with an empty title key and built from mItemList, which
        // supplies its id, name and type.
        mPagerFragments.put("", LibrarySongListRcmFragment
                .newInstance(mItemList));
        return mPagerFragments;
    }

    /**
     * initView
     */
    @Override
    protected View initView(View v) {
        // 标题背景
        String desc = mItemList.getDescription() == null ? "" : mItemList.getDescription();
        // The header image is scaled to the full screen width and a height of 225dp.
        int expectWidth = ScreenUtils.screenWidth;
        int expectHeight = DensityUtils.dip2px(225.0F);
        Bitmap bm;
        // Only this exact name gets the personal background and its suffix; every other name gets
        // the other image and text. A null description becomes the suffix alone, which starts with
        // a comma.
        if (mItemList.getName().equals("私人口味")) {
            desc += ",根据你的播放记录生成，越听越准";
            bm = BitmapFactory.decodeResource(getResources(),
                    R.drawable.personal_recm_big_bg);
            Bitmap bitmap = ImageSupport.scaleBitmap(bm, expectWidth, expectHeight,
                    2);
            mHeadPic.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else {
            desc += ",根据你的口味，推荐你没听过的歌";
            bm = BitmapFactory.decodeResource(getResources(),
                    R.drawable.find_good_song_big_bg);
            Bitmap bitmap = ImageSupport.scaleBitmap(bm, expectWidth, expectHeight,
                    2);
            mHeadPic.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
        // The decoded resource bitmap is recycled after it has been scaled and set as the header
        // background.
        bm.recycle();
        // 描述和标题
        mTitleBar.setMainTitle(mItemList.getName());
        // A suffix is always appended above, so desc is never empty here and the description is
        // always made visible.
        if (!TextUtils.isEmpty(desc)) {
            mDescription.setText(desc);
            mDescription.setVisibility(View.VISIBLE);
        }
        // 只有一页，不显示指示器
        mIndicator.setVisibility(View.GONE);
        return v;
    }

    /**
     * onBackStack
     */
    @Override
    public void onBackStack() {
        // Back navigation closes the current fragment through FragmentControl.
        FragmentControl.getInstance().closeFragment();
    }

    /**
     * onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            String title = b.getString("title");
            String desc = b.getString("desc");
            long id = b.getLong("id");
            String psrc = b.getString("psrc");
            // The extra is built from the list id, an empty string and this page's online type;
            // the title and psrc are then added to it.
            mExtra = OnlineExtra.createOnlineExtra(id, "", getOnlineType());
            mExtra.setTitle(title);
            mExtra.setPsrc(psrc);
            mItemList = new SongListInfoRcm();
            // The numeric id from the arguments is stored as its decimal string.
            mItemList.setId(String.valueOf(id));
            mItemList.setRcmType(b
                    .getString(LibrarySongListRcmFragment.TYPE));
            mItemList.setName(title);
            mItemList.setDescription(desc);
        }
    }

}
