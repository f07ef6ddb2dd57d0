/*
 * Hosts the tabbed page for one artist. newInstance packs the artist's fields into arguments.
 * onCreate reads them back, picks source codes by artist kind, builds the OnlineExtra returned by
 * getOnlineExtra, and builds a BaseQukuItemList that each child tab receives. giveMePagerFragments
 * maps tab labels, in insertion order, to child fragments: songs and albums for every artist, plus
 * MV and description tabs for non-pan artists. initView sets the title, then either shows the head
 * image and looks up a picture URL in the background, or calls requestMoreInfo.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.BigSetTypeHelper;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.ui.common.CommonHandler;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;

import java.util.LinkedHashMap;

public class LibraryArtistTabFragment extends LibraryBaseTabFragment {
    protected static final String IS_PAN_ARTIST = "is_pan_artist";
    /* 页卡标题 */
    private static final String[] PANCONTENT_TABS_TEXT = new String[]{"节目", "专辑"};
    private static final String[] LIBRARY_TABS_TEXT = new String[]{"单曲", "专辑", "MV", "详情"};
    public static final String LIBRARY_ARTIST_TAG = "LibraryArtistTabFragment";
    private String mPsrc;
    private String mTitle;
    private String mDigest;
    private long mArtistId;
    private String mImageUrl;
    private int mMVCount;
    private int mMusicCount;
    private int mAlbumCount;
    private int mArtistSongFrom;
    private int mArtistAlbumFrom;
    //是否是泛听歌手
    private boolean mPanArtist;

    private OnlineExtra mExtra;
    private BaseQukuItemList mItemList;

    public static LibraryArtistTabFragment newInstance(String psrc, boolean isPanArtist, ArtistInfo artistInfo) {
        LibraryArtistTabFragment fragment = new LibraryArtistTabFragment();
        Bundle args = new Bundle();
        args.putString("psrc", psrc);
        args.putString("title", artistInfo.getName());
        args.putLong("artist_id", artistInfo.getId());
        args.putString("digest", artistInfo.getArtistName());
        args.putBoolean(IS_PAN_ARTIST, isPanArtist);
        args.putString("imageUrl", artistInfo.getImageUrl());
        // Each count key is filled from the getter shown: "artist_mv_count" holds getFansCount(),
        // "artist_music_count" holds getMvCount() and "artist_album_count" holds getSongCount().
        // onCreate reads them into mMVCount, mMusicCount and mAlbumCount, which label the MV, song
        // and album tabs and set the empty flags of the album and MV tabs.
        args.putInt("artist_mv_count", artistInfo.getFansCount());
        args.putInt("artist_music_count", artistInfo.getMvCount());
        args.putInt("artist_album_count", artistInfo.getSongCount());
        args.putString("DHJTYPE", BigSetTypeHelper.getInstance().getItemTypeName(artistInfo));
        args.putString("KEY", artistInfo.getKeyWord());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(View parentView) {
        mTitleBar.setMainTitle(mTitle);
        // Pan artists show the passed image URL at once and then ask the server for another
        // picture; other artists call requestMoreInfo instead.
        if (mPanArtist) {
            displayHeadPic(mHeadPic, mImageUrl);
            netRequestPanArtistPic();
        } else {
            requestMoreInfo();
        }
        mIndicator.setViewPager(mViewPager);
        return parentView;
    }

    private CharSequence getTabText(String text, int dataCount) {
        CharSequence result = text;
        // If all three counts are zero or less, no tab shows a count. Otherwise every counted tab
        // shows its number, including 0.
        if (mMusicCount <= 0 && mAlbumCount <= 0 && mMVCount <= 0) {
            dataCount = -1;
        }
        if (dataCount >= 0) {
            text = text + " " + dataCount;
            SpannableString ss = new SpannableString(text);
            String numText = String.valueOf(dataCount);
            // The span starts one character before the number so that it also covers the
            // separating space. Example: a two-character label with count 35 becomes label + "
            // 35"; indexOf("35") is 3, so the span runs from 2 to 5 at 12 dip.
            int start = text.indexOf(numText) - 1;
            int end = text.length();
            ss.setSpan(new AbsoluteSizeSpan(12, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            result = ss;
        }
        return result;
    }

    @Override
    protected int getFrom() {
        return -1;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.ARTIST_INFO;
    }

    @Override
    protected OnlineExtra getOnlineExtra() {
        return mExtra;
    }

    @Override
    protected String getUrl() {
        return null;
    }

    @Override
    protected String giveMeRequestUrl() {
        String detailUrl = UrlManagerUtils2.getArtistBaseInfoUrl(String.valueOf(mArtistId));
        return detailUrl;
    }

    private void netRequestPanArtistPic() {
        // The picture lookup is keyed only by the artist title; the rid is 0 and the other parts
        // are empty.
        final String url = UrlManagerUtils2.getDefaultRidPicUrl(0l, "", mTitle, "");
        TaskExecutor.execute(ThreadType.IMMEDIATELY, new Runnable() {

            @Override
            public void run() {
                HttpClient2 client = new HttpClient2();
                HttpResponse2 response = client.get(url);
                if (response != null && response.isOk()) {
                    String picUrl = response.dataToString();
                    // An empty body or the literal "NO_PIC" means there is no picture, and nothing
                    // is posted.
                    if (TextUtils.isEmpty(picUrl) || "NO_PIC".equals(picUrl))
                        return;
                    Message msg = Message.obtain();
                    msg.obj = picUrl;
                    msg.what = 3;
                    // The URL is passed to mHandler as message 3 instead of being used on this
                    // background thread. mHandler is created at the end of onCreate, which must
                    // have run before this task starts.
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    protected LinkedHashMap giveMePagerFragments() {
        String[] tabTexts;
        if (mPanArtist) {
            tabTexts = PANCONTENT_TABS_TEXT;
        } else {
            tabTexts = LIBRARY_TABS_TEXT;
        }
        LinkedHashMap tabs = new LinkedHashMap();
        // Insertion order is tab order. The first two tabs are the song and album fragments for
        // both artist kinds, but pan artists label them with the PANCONTENT_TABS_TEXT titles.
        CharSequence tabText = getTabText(tabTexts[0].toUpperCase(), mMusicCount);
        tabs.put(tabText, LibraryArtistSongFragment.newInstance(mPsrc, true, mArtistSongFrom, mItemList));
        tabText = getTabText(tabTexts[1].toUpperCase(), mAlbumCount);
        // A zero album count marks the album tab as empty; a negative count does not.
        tabs.put(tabText, LibraryArtistAlbumFragment.newInstance(mPsrc, true, mArtistAlbumFrom, mItemList, mAlbumCount == 0 ? true : false));
        if (mPanArtist) {
            return tabs;
        }
        tabText = getTabText(tabTexts[2].toUpperCase(), mMVCount);
        tabs.put(tabText, LibraryArtistMVFragment.newInstance(mPsrc, true, mItemList, mMVCount == 0 ? true : false));
        tabs.put(tabTexts[3].toUpperCase(), LibraryArtistDescFragment.newInstance(mArtistId, mDigest));
        return tabs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPsrc = args.getString("psrc");
            mTitle = args.getString("title");
            mDigest = args.getString("digest");
            mArtistId = args.getLong("artist_id");
            mImageUrl = args.getString("imageUrl");
            mMVCount = args.getInt("artist_mv_count");
            mPanArtist = args.getBoolean(IS_PAN_ARTIST);
            mMusicCount = args.getInt("artist_music_count");
            mAlbumCount = args.getInt("artist_album_count");
        }
        if (mPanArtist) {
            mArtistSongFrom = 116;
            mArtistAlbumFrom = 117;
        } else {
            mArtistSongFrom = 128;
            mArtistAlbumFrom = 129;
        }
        //mArtistID 为0
        if (mArtistId == 0) {
            // An id of 0, which includes the case with no arguments, puts the page in its error
            // state. The extra and the item list are still built below.
            setFragmentStateError();
        }
        mExtra = OnlineExtra.createOnlineExtra(mArtistId, mDigest, getOnlineType());
        mExtra.setPsrc(mPsrc);
        mExtra.setTitle(mTitle);

        mItemList = new BaseQukuItemList();
        // The item list passes the artist's id, title, digest, big-set type and keyword to every
        // child tab through their newInstance methods.
        mItemList.setId(String.valueOf(mArtistId));
        mItemList.setName(mTitle);
        mItemList.setDigest(mDigest);
        if (args != null) {
            mItemList.setBigSetType(args.getString("DHJTYPE"));
            mItemList.setKeyWord(args.getString("KEY"));
        }

        mHandler = new CommonHandler(this);
    }

}
