/*
 * Shows one billboard as a tab screen with a single, untitled song list page. newInstance stores
 * the billboard's fields, taking id, summary and digest from its first child when it has children.
 * onCreate turns these into an OnlineExtra and a SongListInfo, which giveMePagerFragments hands to
 * a LibrarySongListFragment. initView then requests the billboard info URL so that the base class
 * can fetch the header picture; it also shows the info text and hides the tab indicator.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log2.BigSetTypeHelper;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;

import java.util.LinkedHashMap;

public class LibraryBillboardTabFragment extends LibraryBaseTabFragment {
    private Long id;
    private String mBillboardId;
    private String mDesc;
    private String mDigest;
    private OnlineExtra mExtra;
    private String mInfo;
    private SongListInfo mItemList;
    private String mPsrc;
    private String mTitle;

    public static LibraryBillboardTabFragment newInstance(String psrc, BillboardInfo billboardInfo) {
        LibraryBillboardTabFragment fragment = new LibraryBillboardTabFragment();
        // With children present, the first child supplies id, summary and digest, while name,
        // info, keyword and the id stored under billboard still come from the billboard itself.
        // For a billboard with id 5 whose first child has id 9, "id" is 9 and "billboard" is "5".
        BaseQukuItemList item = billboardInfo;
        if (!(billboardInfo.getChildren() == null || billboardInfo.getChildren().size() == 0)) {
            item = (BaseQukuItemList) billboardInfo.getChildren().get(0);
        }
        Bundle bundle = new Bundle();
        bundle.putString("psrc", psrc);
        bundle.putLong("id", item.getId());
        bundle.putString("title", billboardInfo.getName());
        bundle.putString("desc", item.getSummary());
        bundle.putString("digest", item.getDigest());
        bundle.putString("info", billboardInfo.getInfo());
        bundle.putString("billboard", String.valueOf(billboardInfo.getId()));
        bundle.putString("DHJTYPE", BigSetTypeHelper.getInstance().getItemTypeName(billboardInfo));
        bundle.putString("KEY", billboardInfo.getKeyWord());
        // psrc must be non-null because endsWith is called on it. A psrc ending in 焦点图 stores the
        // small image URL, and any other psrc stores the regular one.
        if (psrc.endsWith("焦点图")) {
            bundle.putString("imageUrl", billboardInfo.getSmallImageUrl());
        } else {
            bundle.putString("imageUrl", billboardInfo.getImageUrl());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected OnlineExtra getOnlineExtra() {
        return this.mExtra;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.BILLBOARD_INFO;
    }

    @Override
    protected String getUrl() {
        return null;
    }

    @Override
    protected LinkedHashMap giveMePagerFragments() {
        LinkedHashMap map = new LinkedHashMap();
        // A single page keyed by the empty string, so the pager has no tab title; initView hides
        // the indicator as well.
        map.put("", LibrarySongListFragment.newInstance(this.mPsrc, this.mItemList));
        return map;
    }

    @Override
    protected String giveMeRequestUrl() {
        // Built from the billboard's own id, not from the id of its first child.
        return UrlManagerUtils2.getBangInfoUrl(this.mBillboardId);
    }

    @Override
    protected View initView(View view) {
        // Starts the header picture request; the description stays hidden unless info text exists.
        requestMoreInfo();
        if (!TextUtils.isEmpty(this.mInfo)) {
            this.mDescription.setText(this.mInfo);
            this.mDescription.setVisibility(View.VISIBLE);
        }
        this.mIndicator.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.mPsrc = bundle.getString("psrc");
            this.mTitle = bundle.getString("title");
            this.mDigest = bundle.getString("digest");
            this.mDesc = bundle.getString("desc");
            this.mInfo = bundle.getString("info");
            this.id = bundle.getLong("id");
            this.mBillboardId = bundle.getString("billboard");
        }
        // Runs after the argument reads. mItemList must be built here because giveMePagerFragments
        // reads it later, when the content view is created.
        this.mExtra = OnlineExtra.createOnlineExtra(this.id, this.mDigest, getOnlineType());
        this.mExtra.setPsrc(this.mPsrc);
        this.mExtra.setTitle(this.mTitle);
        this.mItemList = new SongListInfo();
        this.mItemList.setId(String.valueOf(this.id));
        this.mItemList.setName(this.mTitle);
        this.mItemList.setSelected(true);
        this.mItemList.setDigest(this.mDigest);
        this.mItemList.setSummary(this.mDesc);
        // DHJTYPE and KEY are copied into the item only when arguments exist.
        if (bundle != null) {
            this.mItemList.setBigSetType(bundle.getString("DHJTYPE"));
            this.mItemList.setKeyWord(bundle.getString("KEY"));
        }
    }

    @Override
    protected int getFrom() {
        return 126;
    }

    @Override
    public void onIsHidden(boolean isHidden) {
        super.onIsHidden(isHidden);
        // The billboard title appears in the title bar only while the header is hidden, and is
        // cleared when the header shows again.
        if (isHidden) {
            this.mTitleBar.setMainTitle(this.mTitle);
        } else {
            this.mTitleBar.setMainTitle("");
        }
    }
}
