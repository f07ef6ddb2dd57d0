/*
 * Feeds a list on the show page whose rows are fixed by position: headers at 0, 2, 4 and 8, two
 * nested grids at 1 and 3, and a pair of singer tiles in every other row. setRequest supplies the
 * two data sources first; until then getCount returns 0. getView reads showLibRequest for the
 * tiles and request for the nested grids. Taps go through listener fields attached in getView, and
 * each tapped view carries its data in a tag: an Integer for headers, a Singer for tiles. A tile
 * tap runs jumpToShowWithAlert, which checks the network and API level before jumpToShow pauses
 * playback and opens the show room.
 */
package cn.zenrevik.ui.show.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.core.navi.Navigator;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.MvPlInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.flow.FlowManager;
import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.mod.playcontrol.HeadsetControlReceiver;
import cn.zenrevik.mod.show.lib.ShowCatRequest;
import cn.zenrevik.mod.show.lib.ShowCatRequest.CatType;
import cn.zenrevik.mod.show.lib.ShowLibRequest;
import cn.zenrevik.mod.show.search.ShowSearchRequest;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView.OnButtonClickListener;
import cn.zenrevik.ui.common.KwInfinityGridView;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.library.LibraryListFragment;
import cn.zenrevik.ui.online.library.LibraryMvplFragment;
import cn.zenrevik.ui.show.ShowClassifyFragment;
import cn.zenrevik.ui.show.ShowLibFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.mod.show.ShowItem;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * 演艺主列表适配器：分区标题、宫格菜单和成对的主播方块
 */
public class ShowAdapterMain extends BaseAdapter implements
        OnButtonClickListener {
    /**
     * Shared with both nested grid adapters and the classify fragment, so every image on this page
     * goes through one loader.
     */
    ImageLoader imageLoader;
    /**
     * Category data for the MV grid, the menu grid and the classify fragment; while it is null the
     * MV click handler ignores taps.
     */
    ShowCatRequest request;
    /**
     * Source of the singer tiles; while it is null getCount returns 0, so the list asks for no
     * rows at all.
     */
    ShowLibRequest showLibRequest;
    /**
     * Row types returned by getItemViewType; they must stay 0-based and below TYPE_MAX because the
     * list indexes its recycle pools by them.
     */
    public final static int TYPE_SECTION = 0;
    public final static int TYPE_SQUARE = 1;
    public final static int TYPE_SINGLE = 2;
    public final static int TYPE_MAX = TYPE_SINGLE + 1;
    /**
     * Tile size in pixels, set once in the constructor from the screen width; height is set equal
     * to width.
     */
    private int width = 0;
    private int height = 0;

    /**
     * Decode options shared by both tiles of every square row.
     */
    private DisplayOptions mvOptions;

    /**
     * Scratch fields overwritten on each square-row bind, so they hold only the last pair bound;
     * click tags use the holder's own copies instead.
     */
    private Singer singerLeft;
    private Singer singerRight;
    /**
     * Whichever list the last square row read from, the full item list or arrPartItems, chosen
     * again on each bind.
     */
    private ArrayList arr;
    /**
     * Created the first time row 1 is bound and kept afterwards, so the MV grid keeps one adapter
     * across rebinds.
     */
    SingleGridViewAdapter singleMVAdapter;

    /**
     * Created the first time row 3 is bound and kept afterwards, in the same way as
     * singleMVAdapter.
     */
    SingleGridViewAdapter singleUserAdapter;

    public ShowAdapterMain(ImageLoader imageLoader) {

        this.imageLoader = imageLoader;

        // Two equal columns with three 12dp gutters: on a 1080px screen where 12dp is 36px, width
        // = (1080 - 108) / 2 = 486.
        width = (ScreenUtils.screenWidth - DensityUtils.dipToPx(12.0F) * 3) / 2;
        height = width;
        // Images are decoded at width by width, kept in memory and center-cropped to fill the
        // tile.
        this.mvOptions = DisplayOptions.create(R.drawable.show_lib_default);
        this.mvOptions.width = width;
        this.mvOptions.height = height;
        this.mvOptions.cacheInMemory = true;
        this.mvOptions.scaleType = ImageView.ScaleType.CENTER_CROP;
    }

    /**
     * Shows a message with one OK button and no action attached to it; touching outside doesn't
     * dismiss it.
     */
    private void showDialog(int str) {
        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setOnlyTitle(str);
        dialog.setOkBtn(R.string.alert_confirm, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 登录对话框确认按钮：跳转登录
     */
    View.OnClickListener loginYes = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Starts the login flow, passing FROM_SHOW as where the request came from.
            JumperUtils.JumpToLogin(UserInfo.FROM_SHOW);
        }
    };

    /**
     * Asks the user to log in: confirming runs loginYes and cancelling does nothing. The menu grid
     * handler calls this for entries that need an account.
     */
    final void showLoginDialog() {
        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setOnlyTitle(R.string.alert_is_login);
        dialog.setOkBtn(R.string.alert_confirm, loginYes);
        dialog.setCancelBtn(R.string.cancel, null);
        dialog.show();
    }


    @Override
    public int getCount() {
        // Half the item count, since each tile row shows two singers: with 20 items, which is
        // under 36, the list has 10 rows. From 36 items on, the count comes from arrPartItems
        // instead. Header and grid rows are counted inside this total, not added to it.
        return showLibRequest != null ? (showLibRequest.arrItems.size() < 36 ? showLibRequest
                .getItems().size() / 2
                : showLibRequest.arrPartItems.size() / 2)
                : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows aren't exposed as items; clickable parts carry their data in view tags instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions are hard-coded: headers at 0, 2, 4 and 8, grids at 1 and 3, and tiles at every
        // other position, including every position after 8.
        if (position == 0 || position == 2 || position == 4 || position == 8) {
            return TYPE_SECTION;
        }
        if (position == 1 || position == 3) {
            return TYPE_SINGLE;
        }
        return TYPE_SQUARE;
    }

    /**
     * Views of one header row, cached in the row's tag so a recycled header skips findViewById.
     */
    class SectionHolder {
        LinearLayout llSectionDown;
        TextView tvSectionLable;
        View marginView;
        View sepView;

        TextView tvSectionMore;

        ImageView ivSectionArrow;
    }

    /**
     * Views for the left and right tile of one square row, plus the singer each tile currently
     * shows.
     */
    class SquareHolder {

        TextView nameLeft;
        TextView songLeft;
        TextView countLeft;
        ImageView logoLeft;
        RelativeLayout countLayoutLeft;
        RelativeLayout rootRlLeft;
        RecyclingImageView imgViewLeft;
        ImageView tagLeft;
        ImageView extendViewLeft;
        Singer singerLeft;

        TextView nameRight;
        TextView songRight;
        TextView countRight;
        ImageView logoRight;
        RelativeLayout countLayoutRight;
        RelativeLayout rootRlRight;
        RecyclingImageView imgViewRight;
        ImageView tagRight;
        ImageView extendViewRight;
        Singer singerRight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For headers and tiles, a recycled convertView is reused through its holder, so every
        // changing property must be set on each bind or it keeps the value from the row it last
        // showed.
        View v = null;
        switch (getItemViewType(position)) {
            case TYPE_SECTION:
                SectionHolder holder2;
                if (convertView == null) {
                    v = View.inflate(MainActivity.getInstance(),
                            R.layout.show_list_section, null);
                    holder2 = new SectionHolder();
                    holder2.sepView = v.findViewById(R.id.sepview);
                    holder2.marginView = v.findViewById(R.id.margin_view);
                    holder2.tvSectionLable = (TextView) v
                            .findViewById(R.id.list_section_lable);

                    holder2.llSectionDown = (LinearLayout) v
                            .findViewById(R.id.ll_section_download);

                    holder2.tvSectionMore = (TextView) v
                            .findViewById(R.id.tv_section_more);
                    holder2.ivSectionArrow = (ImageView) v
                            .findViewById(R.id.iv_section_arrow);


                    v.setTag(holder2);
                } else {
                    v = convertView;
                    holder2 = (SectionHolder) convertView.getTag();
                }


                // Each header sets its label, text size, extras and click tag every time, because
                // a recycled header may have shown any of the other three.
                if (position == 0) {
                    holder2.marginView.setVisibility(View.GONE);
                    holder2.sepView.setVisibility(View.GONE);
                    holder2.tvSectionLable.setText("MV");
                    holder2.tvSectionMore.setText("已下载");
                    // 复用的视图可能来自隐藏了“更多”的分区
                    holder2.tvSectionMore.setVisibility(View.VISIBLE);
                    holder2.ivSectionArrow.setVisibility(View.VISIBLE);
                    holder2.tvSectionLable.setTextSize(18);
                    // The tag is the header's own position; downListener switches on it, so these
                    // tags must match its cases.
                    holder2.llSectionDown.setTag(0);
                } else


                    if (position == 2) {
                        holder2.marginView.setVisibility(View.GONE);
                        holder2.sepView.setVisibility(View.VISIBLE);
                        holder2.tvSectionLable
                                .setText("在线演艺");
                        holder2.tvSectionLable.setTextSize(18);
                        holder2.tvSectionMore.setText("全部分类");
                        holder2.tvSectionMore.setVisibility(View.VISIBLE);
                        holder2.ivSectionArrow.setVisibility(View.VISIBLE);
                        holder2.llSectionDown.setTag(2);
                    } else if (position == 4) {
                        holder2.marginView.setVisibility(View.GONE);
                        holder2.sepView.setVisibility(View.GONE);
                        holder2.tvSectionLable.setText("人气主播");
                        holder2.tvSectionLable.setTextSize(15);
                        holder2.tvSectionMore.setVisibility(View.GONE);
                        holder2.ivSectionArrow.setVisibility(View.GONE);
                        // Headers 4 and 8 still get a tag and the listener, but downListener has
                        // no case for them, so a tap on them does nothing.
                        holder2.llSectionDown.setTag(4);
                    } else if (position == 8) {
                        holder2.marginView.setVisibility(View.VISIBLE);
                        holder2.sepView.setVisibility(View.GONE);
                        holder2.tvSectionLable
                                .setText("热门主播");
                        holder2.tvSectionLable.setTextSize(15);
                        holder2.tvSectionMore.setVisibility(View.GONE);
                        holder2.ivSectionArrow.setVisibility(View.GONE);
                        holder2.llSectionDown.setTag(8);

                    }


                holder2.llSectionDown.setOnClickListener(downListener);

                break;
            case TYPE_SQUARE:


                final SquareHolder holder;
                if (convertView == null) {
                    v = View.inflate(MainActivity.getInstance(),
                            R.layout.show_list_item_square, null);
                    holder = new SquareHolder();
                    // 左边布局
                    holder.rootRlLeft = (RelativeLayout) v
                            .findViewById(R.id.show_grid_list_item_root_left);

                    holder.rootRlRight = (RelativeLayout) v
                            .findViewById(R.id.show_grid_list_item_root_right);

                    holder.imgViewLeft = (RecyclingImageView) v
                            .findViewById(R.id.rec_grid_pic_left);
                    holder.extendViewLeft = (ImageView) v
                            .findViewById(R.id.rec_grid_extend_left);
                    holder.nameLeft = (TextView) v
                            .findViewById(R.id.rec_grid_name_left);
                    holder.countLeft = (TextView) v
                            .findViewById(R.id.rec_grid_count_left);

                    holder.countLayoutLeft = (RelativeLayout) v
                            .findViewById(R.id.rec_grid_count_root_left);
                    holder.tagLeft = (ImageView) v
                            .findViewById(R.id.rec_grid_extend_left);

                    holder.songLeft = (TextView) v
                            .findViewById(R.id.rec_grid_song_left);

                    // The picture's height is three quarters of the tile width: 486 px wide gives
                    // (int) 364.5 = 364 px high.
                    RelativeLayout.LayoutParams lpImg = new RelativeLayout.LayoutParams(width, (int) (width * 0.75));
                    holder.imgViewLeft.setLayoutParams(lpImg);
                    RelativeLayout.LayoutParams lp_left = new RelativeLayout.LayoutParams(width, DensityUtils.dipToPx(25.0F));

                    // The 25dp count strip is aligned to the picture's bottom edge, so it overlays
                    // the foot of the image.
                    lp_left.addRule(RelativeLayout.ALIGN_BOTTOM, holder.imgViewLeft.getId());
                    holder.countLayoutLeft.setLayoutParams(lp_left);

                    // 右边布局
                    holder.imgViewRight = (RecyclingImageView) v
                            .findViewById(R.id.rec_grid_pic_right);
                    holder.extendViewRight = (ImageView) v
                            .findViewById(R.id.rec_grid_extend_right);
                    holder.nameRight = (TextView) v
                            .findViewById(R.id.rec_grid_name_right);
                    holder.countRight = (TextView) v
                            .findViewById(R.id.rec_grid_count_right);

                    holder.countLayoutRight = (RelativeLayout) v
                            .findViewById(R.id.rec_grid_count_root_right);
                    RelativeLayout.LayoutParams lp_right = new RelativeLayout.LayoutParams(width, DensityUtils.dipToPx(25.0F));
                    lp_right.addRule(RelativeLayout.ALIGN_BOTTOM, holder.imgViewRight.getId());

                    holder.countLayoutRight.setLayoutParams(lp_right);

                    holder.tagRight = (ImageView) v
                            .findViewById(R.id.rec_grid_extend_right);

                    holder.songRight = (TextView) v
                            .findViewById(R.id.rec_grid_song_right);
                    RelativeLayout.LayoutParams lpImgRight = new RelativeLayout.LayoutParams(width, (int) (width * 0.75));
                    holder.imgViewRight.setLayoutParams(lpImgRight);

                    // AbsListView params make the list measure the row at full width and as tall
                    // as its content.
                    v.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT));
                    v.setTag(holder);
                } else {
                    v = convertView;
                    holder = (SquareHolder) convertView.getTag();
                }

                // An empty URL is what the loader gets when a singer has no picture at all.
                String logoUrlLeft = "";
                String logoUrlRight = "";

                // Items come from the full list below 72 and from arrPartItems from 72 on; this
                // threshold is separate from the 36 used in getCount.
                if (showLibRequest.getItems().size() < 72) {
                    arr = showLibRequest.getItems();
                } else {
                    arr = showLibRequest.arrPartItems;
                }


                // Tile rows are numbered around the headers: positions 5 to 7 read pairs 0 to 2
                // (items 0 to 5), and from 9 on the header at 8 is skipped, so position 9 reads
                // items 6 and 7.
                if (position < 8) {
                    singerLeft = (Singer) arr.get((position - 5) * 2);
                    singerRight = (Singer) arr.get((position - 5) * 2 + 1);
                } else {
                    singerLeft = (Singer) arr.get((position - 6) * 2);
                    singerRight = (Singer) arr.get((position - 6) * 2 + 1);
                }

                //有artPic时换成xxl大图，否则依次用logo、pic
                String giftPicLeft = singerLeft.getArtPic();
                String giftPicRight = singerRight.getArtPic();

                if (TextUtils.isEmpty(giftPicLeft)) {
                    logoUrlLeft = singerLeft.getLogo();
                    if (TextUtils.isEmpty(logoUrlLeft)) {
                        logoUrlLeft = singerLeft.getPic();
                        if (TextUtils.isEmpty(logoUrlLeft)) {
                            logoUrlLeft = "";
                        }
                    }
                } else {

                    // String.replace swaps every ".jpg" in the URL, so a/b.jpg becomes a/bxxl.jpg.
                    logoUrlLeft = giftPicLeft.replace(".jpg", "xxl.jpg");
                }

                if (TextUtils.isEmpty(giftPicRight)) {
                    logoUrlRight = singerRight.getLogo();
                    if (TextUtils.isEmpty(logoUrlRight)) {
                        logoUrlRight = singerRight.getPic();
                        if (TextUtils.isEmpty(logoUrlRight)) {
                            logoUrlRight = "";
                        }
                    }
                } else {

                    logoUrlRight = giftPicRight.replace(".jpg", "xxl.jpg");
                }

                // Both tiles use the same options, so they decode to the same size.
                imageLoader.displayImage(logoUrlLeft, holder.imgViewLeft,
                        mvOptions);
                imageLoader.displayImage(logoUrlRight, holder.imgViewRight,
                        mvOptions);

                if (showLibRequest instanceof ShowLibRequest) {
                    // The count strip shows the online count; the song line stays visible and
                    // shows a fixed chat placeholder when the singer has no current song.
                    holder.countLeft.setText(singerLeft.getOnlineCnt());
                    holder.countRight.setText(singerRight.getOnlineCnt());


                    if (TextUtils.isEmpty(singerLeft.getCurSong())) {
                        holder.songLeft.setVisibility(View.VISIBLE);
                        holder.songLeft.setText("我正在聊天呢...");
                    } else {
                        holder.songLeft.setVisibility(View.VISIBLE);
                        holder.songLeft.setText(singerLeft.getCurSong());
                    }


                    if (TextUtils.isEmpty(singerRight.getCurSong())) {
                        holder.songRight.setVisibility(View.VISIBLE);
                        holder.songRight.setText("我正在聊天呢...");


                    } else {
                        holder.songRight.setVisibility(View.VISIBLE);
                        holder.songRight.setText(singerRight.getCurSong());
                    }

                } else if (((Object) showLibRequest) instanceof ShowSearchRequest) {
                    holder.songLeft.setVisibility(View.GONE);
                    holder.countLeft.setVisibility(View.GONE);

                }

                // The live badge is INVISIBLE rather than GONE when the singer is offline, so it
                // keeps its space and the tile layout doesn't shift.
                if (singerLeft.isLive()) {

                    holder.extendViewLeft.setVisibility(View.VISIBLE);
                } else {

                    holder.extendViewLeft.setVisibility(View.INVISIBLE);
                }

                if (singerRight.isLive()) {

                    holder.extendViewRight.setVisibility(View.VISIBLE);
                } else {

                    holder.extendViewRight.setVisibility(View.INVISIBLE);
                }


                holder.nameLeft.setText(singerLeft.getName());
                // The tile's tag points at this holder copy; the shared singerLeft field is
                // overwritten by the next bind.
                holder.singerLeft = singerLeft;


                holder.nameRight.setText(singerRight.getName());
                holder.singerRight = singerRight;


                // singerDelegate reads the Singer back from this tag when the tile is tapped.
                holder.rootRlLeft.setOnClickListener(singerDelegate);
                holder.rootRlLeft.setTag(holder.singerLeft);

                holder.rootRlRight.setOnClickListener(singerDelegate);
                holder.rootRlRight.setTag(holder.singerRight);
                break;

            case TYPE_SINGLE:
                // Grid rows ignore convertView and are inflated fresh on each bind, so the nested
                // grid, its adapter and its listener are set up again every time.
                v = View.inflate(MainActivity.getInstance(),
                        R.layout.show_list_item_grid, null);
                KwInfinityGridView showGridView = (KwInfinityGridView) v.findViewById(R.id.show_gridview);
                LinearLayout ll_root_show_list_item_grid = (LinearLayout) v.findViewById(R.id.show_list_item_grid_root);
                View sepView = (View) v.findViewById(R.id.sepview);
                View sepView6 = (View) v.findViewById(R.id.sepview6);
                View sepViewBottom = (View) v.findViewById(R.id.sepviewbottom);
                if (position == 1) {
                    ll_root_show_list_item_grid.setBackgroundResource(R.color.kw_common_cl_transparent);
                    // Row 1 is the MV grid: three columns with 6px spacing, and a transparent
                    // selector so a tapped cell isn't highlighted.
                    int horizontalSpacing = 6;
                    int verticalSpacing = 6;
                    showGridView.setHorizontalSpacing(horizontalSpacing);
                    showGridView.setVerticalSpacing(verticalSpacing);
                    showGridView.setNumColumns(3);
                    // The adapter is created once; later binds notify it, and setRequest then
                    // hands it whatever request this adapter holds now.
                    if (singleMVAdapter == null) {
                        singleMVAdapter = new SingleGridViewAdapter(
                                imageLoader, request, CatType.MV);
                    } else {
                        singleMVAdapter.notifyDataSetChanged();
                    }
                    showGridView.setOnItemClickListener(mvDelegate);
                    sepView6.setVisibility(View.VISIBLE);

                    singleMVAdapter.setRequest(request);
                    showGridView.setSelector(R.color.kw_common_cl_transparent);
                    showGridView.setAdapter(singleMVAdapter);
                    // This break leaves the switch, so the position 3 branch is not reached for
                    // row 1.
                    break;
                }
                // Row 3 is the four-column menu grid; its taps go to userDelegate, which acts on
                // cells 0 to 3.
                if (position == 3) {
                    ll_root_show_list_item_grid.setBackgroundResource(R.color.kw_common_cl_transparent);
                    showGridView.setNumColumns(4);
                    if (singleUserAdapter == null) {
                        singleUserAdapter = new SingleGridViewAdapter(
                                imageLoader, request, CatType.USER);
                    } else {
                        singleUserAdapter.notifyDataSetChanged();
                    }
                    showGridView.setOnItemClickListener(userDelegate);
                    sepView.setVisibility(View.GONE);
                    sepViewBottom.setVisibility(View.GONE);
                    singleUserAdapter.setRequest(request);
                    showGridView.setSelector(R.color.kw_common_cl_transparent);
                    showGridView.setAdapter(singleUserAdapter);
                    break;
                }

                break;
            default:
                break;
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        // Three types give the list three recycle pools, so a header view is never handed to a
        // tile row.
        return TYPE_MAX;
    }

    View.OnClickListener downListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The cast needs the Integer tag that getView sets on every header.
            int tag = (Integer) v.getTag();
            AppLogger.logFatal("ShowAdapterMain2", "v.getTag()==" + v.getTag());
            AppLogger.logFatal("ShowAdapterMain2", "tag==" + tag);
            switch (tag) {
                case 0:
                    //jump to mvdownload
                    JumperUtils.JumpToMVDownloadWithState();
                    break;
                case 2:
                    // show more classify
                    ShowClassifyFragment fragment = new ShowClassifyFragment(
                            imageLoader, request, CatType.SHOW);
                    // Opens the category fragment as a sub-page with the shared loader and
                    // request.
                    FragmentControl.getInstance().showSubFrag(fragment,
                            fragment.getClass().getName());
                    break;

                default:
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener mvDelegate = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View v, int position, long id) {
            // The bounds check ignores taps while request is null or beyond the MV item list.
            if (request != null && position < request.getItems(CatType.MV).size()) {
                ShowItem item = (ShowItem) request.getItems(CatType.MV).get(position);
                MvPlInfo info = new MvPlInfo();
                info.setId(String.valueOf(item.id));
                info.setName(item.name);
                // Cell 5 opens a fixed list page built from constant values instead of a page for
                // the tapped item.
                if (position == 5) {
                    info.setDigest("6");
                    BaseQukuItemList itemInfo = new BaseQukuItemList();
                    itemInfo.setIsNew("0");
                    itemInfo.setDigest("6");
                    itemInfo.setExtend("");
                    itemInfo.setSummary("16个列表");
                    itemInfo.setName("全部");
                    itemInfo.setId("17184");
                    itemInfo.setQukuItemType("list");
                    Fragment fragment = LibraryListFragment.newInstance("视频", false, itemInfo);
                    if (fragment != null) {
                        FragmentControl.getInstance().showSubFrag(fragment, fragment.toString());
                    }
                } else {
                    // Every other cell opens the MV playlist page for the tapped item's id and
                    // name.
                    info.setDigest("14");
                    LibraryMvplFragment fragment = LibraryMvplFragment.newInstance("视频", false, info);
                    FragmentControl.getInstance().showSubFrag(fragment, fragment.getClass().getName());
                }

                // The stat key ends with the tapped position, so cell 2 logs DETAIL:clickmv2.
                StatLogger.log(LogAction.SHOW.name(), "DETAIL:clickmv" + position);

            }
        }
    };
    View.OnClickListener singerDelegate = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null view is logged and ignored; a view with no Singer tag is ignored silently.
            if (v==null) {
                AppLogger.logFatal("ShowAdapterMain2", "v为空==" +v);
                return;
            } else {
                AppLogger.logFatal("ShowAdapterMain2", "v不为空==" +v);
                Singer getTag = (Singer) v.getTag();
                if (getTag != null) {
                    jumpToShowWithAlert(getTag);

                }

            }

        }


    };
    AdapterView.OnItemClickListener showDelegate = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View v, int position, long id) {
            if (v != null) {
                // Expects cells tagged with a ShowGridViewHolder; when it holds an item, a
                // ShowLibFragment for that item opens through showMainFrag rather than
                // showSubFrag.
                ShowGridViewHolder holder = (ShowGridViewHolder) v
                        .getTag();
                if (holder != null && holder.item != null) {

                    ShowLibFragment fragment2 = new ShowLibFragment();
                    fragment2.setType(holder.item);
                    FragmentControl.getInstance().showMainFrag(
                            fragment2, ShowLibFragment.class.getName());
                    StatLogger.log(LogAction.SHOW.name(), "DETAIL:clickshowlib" + position);

                }
            }
        }
    };
    AdapterView.OnItemClickListener userDelegate = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View v, int position, long id) {
            // userLog统计
            StatLogger.log(LogAction.SHOW.name(), "DETAIL:clickshowmenu" + position);
            // Each tap is logged before the switch, even when the action is then refused.
            switch (position) {
                case 0:// 商城，不需要登陆
                    JumperUtils.jumpToShowStore();
                    break;
                case 1:// 支付，需要登陆

                    // The network is checked before login, so an offline user sees only the toast,
                    // and this break also skips the refresh below.
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils2.show("没有联网，暂时不能使用哦");
                        break;
                    }
                    if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGGED_IN) {
                        showLoginDialog();
                    } else {
                        JumperUtils.jumpToPayFragment();
                    }
                    // The grid is refreshed after the attempt, whether it showed the login dialog
                    // or navigated.
                    notifyDataSetChanged();
                    break;

                case 2:


                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils2.show("没有联网，暂时不能使用哦");
                        break;
                    }
                    if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGGED_IN) {
                        showLoginDialog();
                    } else {
                        JumperUtils.jumpToOnlineResultFragment_XC_Main(3);
                    }
                    notifyDataSetChanged();

                    break;
                case 3:// 个人信息，需要登陆

                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils2.show("没有联网，暂时不能使用哦");
                        break;
                    }

                    // The id is read before the login check but used only when the user is logged
                    // in.
                    int userId = UserManager.getUserInfoMgr().getCurrentUserId();
                    if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGGED_IN) {
                        showLoginDialog();
                    } else {
                        JumperUtils.jumpToMyInfoFragment(0, 3, String.valueOf(userId));
                    }
                    notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    protected void jumpToShow(Singer singer) {
        // Playback is paused and notInShow cleared before the room activity starts.
        ServiceMgr.getPlayProxy().pause();
        HeadsetControlReceiver.notInShow = false;
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGGED_IN) {
            //未登录不需要携带登录用户信息
            Navigator.open(cn.zenrevik.show.ui.activity.MainActivity.class).
                    put("singer", singer).
                    target(NaviTarget.NAVI_SHOW_ROOM).
                    start(MainActivity.getInstance());
        } else {
            // A logged-in user also passes their page info as myinfo, which may be null; in that
            // case the log line writes null for id, sid and coin.
            UserPageInfo userMyInfo = UserManager.getShowManager().getCurrentUserPageInfo();
            String myinfologstr = "enter room logstatus=" + UserManager.getUserInfoMgr().getLoginStatus() + " uid=" + (userMyInfo == null ? "null" : userMyInfo.getId()) + " sid=" + (userMyInfo == null ? "null" : userMyInfo.getSid()) + " coin=" + (userMyInfo == null ? "null" : userMyInfo.getCoin());
            AppLogger.logDebugToFile("show", myinfologstr);
            //登陆状态需要携带登录用户信息到直播间
            Navigator.open(cn.zenrevik.show.ui.activity.MainActivity.class).
                    put("myinfo", userMyInfo).
                    put("singer", singer).
                    target(NaviTarget.NAVI_SHOW_ROOM).
                    start(MainActivity.getInstance());
        }
        // userLog统计
        StatLogger.log(LogAction.SHOW.name(),
                "DETAIL:clickzhubo");
    }

    /**
     * Checks run in order: no network or an API level below 9 shows a message and stops.
     * Otherwise, on a mobile network a warning dialog lets only Continue open the room, and on any
     * other network the room opens directly. A null singer gets past the first two checks and then
     * does nothing.
     */
    public void jumpToShowWithAlert(final Singer singer) {
        if (!NetworkStateUtil.isAvailable()) {
            showDialog(R.string.alert_no_network);
        } else if (android.os.Build.VERSION.SDK_INT < 9) { // below 2.3 (a text comparison of the release misreads 10 and up)
            // 版本过低
            showDialog(R.string.alert_version_low);
        } else if (singer != null) {
            String msg = null;
            // Which of the two warnings is shown depends on whether FlowManager reports a flow
            // user.
            if (FlowUtils.isMobileNetwork()) {
                if (FlowManager.getInstance().isFlowUser()) {
                    msg = "您开通的免流量畅听业务不包含演艺直播产生的流量，会产生额外的流量费用，建议您在wifi下观看。";
                } else {
                    msg = "请注意，您正在使用非wifi网络，可能会产生流量费用，建议您在wifi下观看。";
                }
            }
            // msg stays null off mobile networks, and that is what skips the dialog.
            if (msg != null) {
                KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
                dialog.setOnlyTitle(msg);
                dialog.setOkBtn(R.string.alert_continue, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        jumpToShow(singer);
                    }
                });
                dialog.setCancelBtn(R.string.alert_cancel, null);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                jumpToShow(singer);
            }
        }
    }


    /**
     * Callbacks required by the tip view button interface; this adapter takes no action on either
     * button.
     */
    @Override
    public void onBottomButtonClick(View view) {

    }

    @Override
    public void onTopButtonClick(View view) {

    }


    /**
     * Stores both sources without refreshing the list; call notifyDataSetChanged afterwards so
     * getCount and getView read the new data.
     */
    public void setRequest(ShowCatRequest request, ShowLibRequest showLibRequest) {
        this.request = request;
        this.showLibRequest = showLibRequest;

    }
}
