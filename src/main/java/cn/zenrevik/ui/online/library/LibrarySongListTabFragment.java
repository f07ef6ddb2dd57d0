/*
 * Shows one song list as a tab page with a single 单曲 tab, a share button in the title bar and a
 * header picture. newInstance packs the list's fields into the arguments. onCreate reads them back
 * into fields, an OnlineExtra and mItemList, and giveMePagerFragments hands that same mItemList to
 * the LibrarySongListFragment tab. giveMeRequestUrl builds the info request from id, tag and
 * count. dealResult parses the reply, keeps the header-ornament data, forwards lad_data to the
 * tab, then loads and crops the share picture, which reaches the inherited mHandler as message 1.
 * When lad_data is present dealResult uses songListFragment, so giveMePagerFragments must have run
 * before it.
 */
package cn.zenrevik.ui.online.library;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.zenrevik.base.bean.online.OnlineRecadSection;
import cn.zenrevik.base.bean.quku.RecadInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.image.BitmapLoadCallback;
import cn.zenrevik.base.image.ImageSupport;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.BigSetTypeHelper;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.guide.GuidePopup;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.share.SonglistCardShareActivity;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 展示库歌单三级页面
 */
public class LibrarySongListTabFragment extends LibraryBaseTabFragment {

    /**
     * Built in onCreate and returned by getOnlineExtra; it carries the id, digest, psrc, title and
     * the SONG_LIST_INFO type.
     */
    private OnlineExtra mExtra;
    /**
     * Set by giveMePagerFragments; dealResult calls addLad on it, so it must exist before a reply
     * containing lad_data is handled.
     */
    private LibrarySongListFragment songListFragment;
    long mSongListId;
    String mTitle;
    private String mDigest;
    String mImageUrl;
    String mDesc;
    private String mPsrc;
    private String mFlagType;
    private int mPosition;
    /**
     * Ornament object from the reply, set together with hasHad, so it is non-null whenever hasHad
     * is true.
     */
    JSONObject had_data;
    /**
     * sl_data.big_pic from the reply; optString gives an empty string when the key is absent,
     * which selects the default header picture and turns the share click into a no-op.
     */
    String bigPicUrl;
    boolean hasHad;
    private boolean hasLad;
    /**
     * Target header size: screen width and 225 dp in pixels, set in dealResult before the load and
     * read back by BitmapLoadListener when cropping.
     */
    int width;
    int height;

    private int pageCount = 1;

    /**
     * Rebuilt in onCreate from the arguments and handed by reference to the tab fragment, so the
     * recad section set in dealResult is seen there.
     */
    private SongListInfo mItemList;

    /**
     * psrc must be non-null because endsWith is called on it. Only id, title, digest, desc, image
     * URL, DHJTYPE, KEY, tag and count go into the arguments and are read back in onCreate.
     */
    public static LibrarySongListTabFragment newInstance(String psrc,
            SongListInfo songListInfo) {
        LibrarySongListTabFragment fragment = new LibrarySongListTabFragment();

        Bundle bundle = new Bundle();
        bundle.putString("psrc", psrc);
        bundle.putLong("id", songListInfo.getId());
        bundle.putString("title", songListInfo.getName());
        bundle.putString("digest",
                songListInfo.getDigest());
        bundle.putString("desc",
                songListInfo.getSummary());
        // Stores the big-set type name so onCreate can restore it into mItemList.
        bundle.putString("DHJTYPE", BigSetTypeHelper.getInstance().getItemTypeName(songListInfo));
        bundle.putString("KEY", songListInfo.getKeyWord());
        // 现在规范一下，关于焦点图，如果是焦点图的话，就用这里的小图，对于歌单或者专辑等传递的是大图
        if (psrc.endsWith("焦点图")) {
            bundle.putString("imageUrl",
                    songListInfo.getSmallImageUrl());
        } else {
            bundle.putString("imageUrl",
                    songListInfo.getImageUrl());
        }
        // The tag and count that giveMeRequestUrl sends are kept in the arguments as well.
        bundle.putString("tag", songListInfo.getTag());
        // Read back as mPosition and sent as the count parameter of the info request.
        bundle.putInt("count", songListInfo.getSongCount());
        fragment.setArguments(bundle);
        return fragment;
    }
    
    /**
     * Copies txt, img, url and op into a section; optString yields an empty string for any missing
     * key, so a partial lad_data still produces a section.
     */
    private OnlineRecadSection parseRecad(JSONObject json) {
        OnlineRecadSection recad = new OnlineRecadSection();
        recad.setText(json.optString("txt"));
        recad.setImageUrl(json.optString("img"));
        recad.setUrl(json.optString("url"));
        recad.setOp(json.optString("op"));
        return recad;
    }

    private void setupCommentPage(String psrc) {
        mIndicator.setVisibility(View.GONE);
    }

    @Override
    protected String getUrl() {
        return null;
    }
    
    

    /**
     * 设置头部右上边按钮
     */
    @Override
    protected View initView(View contentView) {
        mTitleBar.setMainTitle(mTitle);
        mTitleBar.setRightIcon(R.drawable.songlist_share_normal);
        mTitleBar.setRightListener(new KwTitleBar.OnRightClickListener() {

            @Override
            public void onRightClick() {
                // Shares the list by its id, using the title, description and image URL restored
                // in onCreate.
                ShareUtils.shareMsgInfo(mSongListId, 124, mTitle, mDesc, mImageUrl);
            }
        });

        // The description is shown only when it is non-empty and the network is available at this
        // moment; otherwise mDescription keeps its earlier visibility.
        if (!TextUtils.isEmpty(mDesc)) {
            if (NetworkStateUtil.isAvailable()) {
                mDescription.setText(mDesc);
                mDescription.setVisibility(View.VISIBLE);
            }
        }
        requestMoreInfo();
        setupCommentPage(mPsrc);
        showGuide();
        return contentView;
    }
    
    private void showGuide() {
        // The quku/click flag is written before the popup is posted, so the guide appears at most
        // once while that stored flag stays true.
        if (!ConfigManager.getBoolean("quku", "click", false)) {
            ConfigManager.setBoolean("quku", "click", true, false);
            // Posted to the header view so the popup runs after the current pass and anchors on
            // it, 100 dp down and centred horizontally.
            mHeadPic.post(new Runnable() {
                @Override
                public void run() {
                    GuidePopup.getInstance().showMenuAtLocation(getActivity(), true,
                            R.drawable.guide_share_click, mHeadPic, 0, DensityUtils.dip2px(100.0F),
                            Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                }
            });
        }
    }

    private void setPicOnclickListener() {
        mHeadPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Share branch: only when the reply had no ornament and the inherited
                // isLoadingPicSuccess flag is set. An empty bigPicUrl then does nothing.
                if (!hasHad && isLoadingPicSuccess) {// 没有头饰数据，走分享
                    // 跳转至分享专属的activity
                    if (!TextUtils.isEmpty(bigPicUrl)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("big_pic_url", bigPicUrl);
                        bundle.putString("name", mTitle);
                        bundle.putString("desc", mDesc);
                        Intent intent = new Intent(getActivity(),
                                SonglistCardShareActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else if (hasHad) {// 有头饰图片的情况（h5 || 磁条 ）
                    // hasHad implies had_data was set in dealResult. An empty url leaves the click
                    // with no effect.
                    String url = had_data.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        url = url.startsWith("http") ? url : "http://" + url;
                        // 按op类型跳至h5页面或系统浏览器
                        if (RecadInfo.OP_WEB.equalsIgnoreCase(had_data
                                .optString("op"))) {
                            JumperUtils.JumpToWebFragment(url, had_data
                                    .optString("txt"), null);
                        } else if (RecadInfo.OP_BROWSER.equalsIgnoreCase(had_data
                                .optString("op"))) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            getActivity().startActivity(intent);
                        }
                    }
                }

            }
        });

    }

    @Override
    protected OnlineExtra getOnlineExtra() {
        return mExtra;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its default, so the id is 0 and the strings are
        // null, yet mExtra and mItemList are still built.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mPsrc = arguments.getString("psrc");
            mTitle = arguments.getString("title");
            mDigest = arguments.getString("digest");
            mImageUrl = arguments
                    .getString("imageUrl");
            mDesc = arguments.getString("desc");
            // The tag goes into mFlagType and the song count into mPosition; both feed
            // giveMeRequestUrl.
            mFlagType = arguments.getString("tag");
            mPosition = arguments.getInt("count");
            mSongListId = arguments.getLong("id");
        }
        mExtra = OnlineExtra.createOnlineExtra(mSongListId, mDigest,
                getOnlineType());
        mExtra.setPsrc(mPsrc);
        mExtra.setTitle(mTitle);
        
        mItemList = new SongListInfo();
        // The id is stored as a string, and the image URL is whichever one newInstance picked for
        // the psrc.
        mItemList.setId(String.valueOf(mSongListId));
        mItemList.setName(mTitle);
        mItemList.setImageUrl(mImageUrl);
        mItemList.setDigest(mDigest);
        mItemList.setSummary(mDesc);
        if (arguments != null) {
            mItemList.setBigSetType(arguments.getString("DHJTYPE"));
            mItemList.setKeyWord(arguments.getString("KEY"));
        }
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.SONG_LIST_INFO;
    }

    @Override
    protected void dealResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            AppLogger.logDebugToFile("LibrarySongListTabFragment", "result ：" + obj.toString());
            // 先获取分享图片的数据，以及头饰数据，以备之后的使用
            JSONObject shareObj = obj.getJSONObject("sl_data");
            bigPicUrl = shareObj.optString("big_pic");
            // These presence flags are only ever set to true here, never cleared.
            if (obj.has("had_data")) {
                hasHad = true;
                had_data = obj.getJSONObject("had_data");
            }
            if (obj.has("lad_data")) {
                hasLad = true;
                JSONObject lad = obj.getJSONObject("lad_data");
                // The section is attached to the shared mItemList before addLad, so the tab
                // receives it with the item.
                OnlineRecadSection recadInfo = parseRecad(lad);
                mItemList.setRecadSection(recadInfo);
                this.songListFragment.addLad(mItemList);
            }
            // 处理分享图片的数据
            if (!TextUtils.isEmpty(bigPicUrl)) {
                // The load asks for a square of screen width. BitmapLoadListener then crops it to
                // width by height, where height is 225 dp converted to pixels.
                width = ScreenUtils.screenWidth;
                height = DensityUtils.dip2px(225.0F);
                AppLogger.logDebugToFile("LibrarySongListTabFragment", "screenWidth: " + width + " screenHeight: " + height);
                ImageSupport.loadBitmap(bigPicUrl, width, width ,
                        new BitmapLoadListener());
            } else {// 没有实际背景图，默认背景图为头部背景
                setHeadDefaultPic();
            }

            // 设置头部图片的点击事件
            setPicOnclickListener();
        } catch (Exception e) {
            // Any parse or lookup failure is only logged, and the header keeps whatever picture
            // and listener it already had.
            AppLogger.logDebugToFile("LibrarySongListTabFragment", e.toString());
        }

    }

    /**
     * Receives the share-picture load. Failure falls back to the default header picture; success
     * crops the bitmap and passes it to the handler.
     */
    class BitmapLoadListener implements BitmapLoadCallback {

        @Override
        public void onBitmapLoadFail() {
            setHeadDefaultPic();

        }

        @Override
        public void onBitmapLoadSuccess(BitmapDrawable bd) {
            Bitmap map = bd.getBitmap();
            // Crops to the width and height stored by dealResult, then recycles the source bitmap,
            // which the callback no longer uses after the crop.
            Bitmap temp = ImageSupport.cropBitmap(map, width, height,
                    2);
            if (map != null && !map.isRecycled()) {
                map.recycle();
            }
            // The cropped bitmap is sent as msg.obj with what 1 to the inherited mHandler, which
            // applies it instead of this callback.
            Message msg = Message.obtain();
            msg.obj = temp;
            msg.what = 1;
            mHandler.sendMessage(msg);

        }

    }

    @Override
    public void onBackStack() {
        // Back navigation closes the current fragment through FragmentControl.
        FragmentControl.getInstance().closeFragment();
    }

    @Override
    protected int getFrom() {
        return -1;
    }

    @Override
    protected LinkedHashMap giveMePagerFragments() {
        LinkedHashMap tabs = new LinkedHashMap();
        // Kept in songListFragment and given the shared mItemList, because dealResult later adds
        // lad data to it.
        songListFragment = LibrarySongListFragment.newInstance(mPsrc,
                mItemList);
        tabs.put("单曲", songListFragment);
        return tabs;
    }

    /**
     * The title, image, flag type and count all come from the arguments.
     */
    @Override
    protected String giveMeRequestUrl() {
        // Sends the id as a string, the tag as the flag type and the song count, all restored in
        // onCreate.
        return UrlManagerUtils2.getSongListInfoUrl(String.valueOf(mSongListId), mFlagType,
                mPosition);
    }

}
