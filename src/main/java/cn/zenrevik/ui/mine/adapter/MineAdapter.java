/*
 * Binds the rows of the Mine page's list of song lists. Each MusicList in the inherited mList
 * becomes a row with a name, a count, status icons and a picture, and a null entry becomes a
 * create-list row that opens CreateListFragment. getView fills a recycled or new ViewHolder, then
 * setListIcon applies per-type defaults and setListImage picks the picture from a backup file, a
 * stored path, the first song's head picture or a SmallPicCache download. Background work posts
 * back through mHandler to handleMessage, which redraws the row from mImageCache. The static
 * show-my-game flags are shared by every instance of this adapter.
 */
package cn.zenrevik.ui.mine.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.pic.PicFinishListener;
import cn.zenrevik.base.pic.SmallPicCache;
import cn.zenrevik.base.image.BitmapMemCache;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.ImageCache2;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.lyrics.KwImage;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.CommonHandler;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MineOnClickListener;
import cn.zenrevik.ui.mine.fragment.CreateListFragment;
import cn.zenrevik.ui.mine.fragment.MineFragment;
import cn.zenrevik.ui.mine.utils.AdapterUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MineAdapter extends MineListAdapterV3 implements CommonHandler.MessageHandler {
    /**
     * Click listener that getView gives to each delete icon in manage mode; the icon's tag is set
     * to the row's MusicList.
     */
    private View.OnClickListener listener;
    /**
     * When true, getView shows the delete icon and a transparent background on every list row.
     */
    private boolean isManage = false;
    private boolean isAddTo = false;
    /**
     * Count of local files per list, keyed by the list's show name. It is read only for lists that
     * use Wi-Fi download, and a missing entry counts as 0.
     */
    public Map localListFileNum;
    private LayoutInflater inflater;
    /**
     * Shared drawable cache holding first-song head pictures under the key name+artist+album+rid.
     * decodeBitmap fills it off the UI thread and setListImage reads it.
     */
    final BitmapMemCache mImageCache;
    /**
     * 图片缓存
     */
    ImageCache2 mImageManager;
    /**
     * Created with this adapter as its MessageHandler, so messages sent from worker threads reach
     * handleMessage.
     */
    CommonHandler mHandler;
    /**
     * Message code for redrawing a row's picture; decodeBitmap and handleMessage use the literal 0
     * for it.
     */
    private static final int SET_PIC = 0;
    /**
     * Holds the ViewHolder from the most recent getView call.
     */
    private ViewHolder holder;
    private MineOnClickListener mineOnClickListener = new MineOnClickListener();
    /**
     * NeedSend becomes true once a game row is bound, AllowSend when a create-list row is built
     * after that, and Sent after the recommendation click report has gone out.
     */
    public static boolean isNeedSendShowMyGame = false;
    public static boolean isAllowSendShowMyGame = false;
    public static boolean isSentShowMyGame = false;

    public MineAdapter(Activity context) {
        super(context);
        this.localListFileNum = new HashMap();
        this.inflater = context.getLayoutInflater();
        this.mImageCache = BitmapMemCache.getInstance();
        this.mImageManager = ImageCache2.getInstance();
        this.mHandler = new CommonHandler((CommonHandler.MessageHandler) this);
    }

    /**
     * Copies the downloaded picture at oldFilePath into the list's cache file on a worker thread.
     * If the copy succeeds, the copy is stored as imageBackupPath, which setListImage tries first
     * on later binds. Nothing is copied when the key's file already exists, when no cache path can
     * be derived, or when the cache file is already there.
     */
    final void copyListImageFile(final MusicList list, final String oldFilePath) {
        TaskExecutor.runThread(ThreadType.NORMAL, new Runnable() {
            @Override
            public void run() {
                if (list == null || TextUtils.isEmpty(list.getPicturePath())) {
                    return;
                }
                File fileByKey = AdapterUtils.getFileByKey(list.getPicturePath());
                if (fileByKey == null || !FileUtils.isExist(fileByKey.getPath())) {
                    String cacheFilePath = AdapterUtils.getCacheFilePath(list.getPicturePath());
                    if (TextUtils.isEmpty(cacheFilePath) || FileUtils.isExist(cacheFilePath)) {
                        return;
                    }
                    FileUtils.createFile(cacheFilePath);
                    if (FileUtils.copyFile(oldFilePath, cacheFilePath)) {
                        list.imageBackupPath = cacheFilePath;
                    }
                }
            }
        });
    }

    /**
     * Reads the head picture of the given song on a background thread and caches it under key. It
     * then posts the row's holder with what 0, which equals SET_PIC, so handleMessage can draw the
     * row's picture from the cache on the UI thread.
     */
    private void decodeBitmap(final Music music, final String key, final ViewHolder holder) {
        TaskExecutor.runThread(ThreadType.NORMAL, new Runnable() {
            @Override
            public void run() {
                byte[] readHeadPicFromLocalCache = KwImage.readHeadPicFromLocalCache(music);
                // A zero-length array gives an empty String, so null and empty data both end the
                // task without caching or posting.
                if (readHeadPicFromLocalCache == null || TextUtils.isEmpty(new String(readHeadPicFromLocalCache))) {
                    return;
                }
                // decodeByteArray returns null for data it cannot decode. The drawable is still
                // cached, which stops repeat decodes for this key. setListImage checks getBitmap()
                // for null.
                Bitmap decodeByteArray = BitmapFactory.decodeByteArray(readHeadPicFromLocalCache, 0, readHeadPicFromLocalCache.length);
                mImageCache.put(key, new BitmapDrawable(decodeByteArray));
                Message obtain = Message.obtain();
                obtain.obj = holder;
                obtain.what = 0;
                // The views are not touched here; the holder is handed to the handler, which does
                // the drawing.
                MineAdapter.this.mHandler.sendMessage(obtain);
            }
        });
    }

    /**
     * Sets the default icon for the list's type. Because it runs after getView has written the
     * text, it also overrides the title for game and program rows and the count for program rows.
     * For programs, a nonzero program_add_count shows dlCount. Failing that, a true
     * program_need_show_update shows an empty updateCountText instead, and with neither both stay
     * hidden.
     */
    private void setListIcon(ListType type, ViewHolder holder, String title) {
        switch (type) {
            case LIST_LOCAL_ALL:
                holder.listIcon.setBkImage("ic_root_local");// 设置本地音乐默认图片
                break;
            case LIST_MY_GAME:
                if (!TextUtils.isEmpty(title)) {
                    holder.titleText.setText(title);
                } else {
                    holder.titleText.setText("我的游戏");
                }
                holder.listIcon.setBkImage("game_namol");
                break;
            case LIST_MY_PROGRAM:
                int tempCount = ConfigManager.getIntValue("program", "program_add_count", 0);
                boolean isNeedShowUpDate = ConfigManager.getBoolValue("program", "program_need_show_update", false);
                // Hidden first so that only the update branch below can show it on a recycled row.
                holder.updateCountText.setVisibility(View.GONE);
                if (tempCount != 0) {
                    holder.dlCount.setVisibility(View.VISIBLE);
                } else if (isNeedShowUpDate) {
                    holder.updateCountText.setText("");
                    holder.updateCountText.setVisibility(View.VISIBLE);
                    holder.dlCount.setVisibility(View.GONE);
                } else {
                    holder.dlCount.setVisibility(View.GONE);
                }

                holder.countText.setText(UserManager.getProgramMgr().getMyProgramList().size() + "档节目");
                holder.listIcon.setBkImage("my_program_icon");
                holder.titleText.setText("我常听的节目");
                break;
            case LIST_PC_DEFAULT:
                holder.listIcon.setBkImage("ic_root_pc");// 设置PC曲库默认图片
                break;
            case LIST_MY_FAVORITE:
                holder.listIcon.setBkImage("ic_root_favorite");// 设置我喜欢的音乐默认图片
                break;
            case LIST_OFFLINE_MUSIC_ALL:
                holder.listIcon.setBkImage("ic_root_offline");// 设置离线音乐默认图片
                break;
            case LIST_DEFAULT:
                holder.listIcon.setBkImage("ic_root_list_default");// 设置默认歌单图片
                break;
            default:
                holder.listIcon.setBkImage("ic_root_default");// 设置默认图片
                break;
        }
    }

    /**
     * Picks the picture for game lists that have a picture path and for user-created lists; every
     * other type keeps the type icon from setListIcon. A user list without its own picture shows
     * its first song's head picture in listIcon, taken from mImageCache or fetched by
     * decodeBitmap. Otherwise it tries imageBackupPath, then imagePath, and asks SmallPicCache for
     * the picture only if neither of them loads.
     */
    private void setListImage(final MusicList list, final ViewHolder holder) {
        if (list != null) {
            // Stored on the holder so the download callback can tell whether the row still shows
            // this list, and handleMessage can rebind it.
            holder.list = list;
            if ((list.getType() == ListType.LIST_MY_GAME && !TextUtils.isEmpty(list.getPicturePath())) || list.getType() == ListType.LIST_USER_CREATE) {
                if (TextUtils.isEmpty(list.getPicturePath())) {
                    holder.imgList.setVisibility(View.GONE);
                    holder.listIcon.setVisibility(View.VISIBLE);
                    if (!list.isEmpty()) {
                        Music music = (Music) list.get(0);
                        if (music != null) {
                            // Example: a song named A by B on album C with rid 7 gives the key
                            // "ABC7"; decodeBitmap caches under the same key.
                            final String key = music.name + music.artist + music.album + music.rid;
                            BitmapDrawable bitmap = mImageCache.get(key);
                            if (bitmap != null) {
                                Bitmap cachedBitmap = bitmap.getBitmap();
                                if (cachedBitmap != null) {
                                    holder.listIcon.setImageBitmap(cachedBitmap);
                                }
                            } else {
                                // On a cache miss the row keeps its type icon until handleMessage
                                // rebinds it.
                                decodeBitmap(music, key, holder);
                            }
                        }
                    }

                } else {
                    // Cleared first so a recycled row does not show the previous list's picture
                    // while this one loads.
                    holder.imgList.setImageBitmap(null);
                    boolean needLoadPic = true;
                    AdapterUtils.getImageFromLocal(list);
                    // The backup path is tried before imagePath. Because of the else-if, a failed
                    // backup load goes straight to the download below and skips imagePath on this
                    // bind.
                    if (!TextUtils.isEmpty(list.imageBackupPath)) {
                        Bitmap backupBitmap = mImageManager.loadBitmap(list.imageBackupPath, false);
                        if (backupBitmap != null) {
                            holder.imgList.setImageBitmap(backupBitmap);
                            holder.imgList.setVisibility(View.VISIBLE);
                            holder.listIcon.setVisibility(View.GONE);
                            needLoadPic = false;
                        } else {
                            // Forgetting a path that fails to load makes later binds skip it.
                            list.imageBackupPath = null;
                        }
                    } else if (!TextUtils.isEmpty(list.imagePath)) {
                        Bitmap imageBitmap = mImageManager.loadBitmap(list.imagePath, false);
                        if (imageBitmap != null) {
                            holder.imgList.setImageBitmap(imageBitmap);
                            holder.imgList.setVisibility(View.VISIBLE);
                            holder.listIcon.setVisibility(View.GONE);
                            needLoadPic = false;
                        } else {
                            list.imagePath = null;
                        }
                    }
                    if (needLoadPic) {
                        holder.imgList.setVisibility(View.GONE);
                        holder.listIcon.setVisibility(View.VISIBLE);
                        SmallPicCache.getPic(list.getPicturePath(), new PicFinishListener() {
                            @Override
                            public void onGetPicFinish(boolean success, String key, String imagePath, Object extra, Bitmap bitmap) {
                                try {
                                    // A result with no file path leaves the row on its icon.
                                    if (TextUtils.isEmpty(imagePath)) {
                                        return;
                                    }
                                    list.imagePath = imagePath;
                                    // A row bound to another list meanwhile keeps its own picture.
                                    if (holder.list == list) {
                                        Bitmap loaded = mImageManager.loadBitmap(imagePath, false);
                                        if (loaded != null) {
                                            holder.imgList.setImageBitmap(loaded);
                                        }
                                        holder.imgList.setVisibility(View.VISIBLE);
                                        holder.listIcon.setVisibility(View.GONE);
                                    }
                                    // Runs even when the row has been rebound, so the list still
                                    // gets its backup copy.
                                    copyListImageFile(list, imagePath);
                                } catch (Throwable th) {
                                    // Any error while applying the result is dropped, and the row
                                    // keeps what it showed.
                                    return;
                                }
                            }
                        }, (Object) null, false);
                    }
                }
            } else {
                holder.imgList.setVisibility(View.GONE);
                holder.listIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds one row. A null entry gets a fresh view with no tag. When such a view comes back
     * later as convertView, the tag check below inflates a new row instead of casting a missing
     * holder. Otherwise the holder is reused or created, and visibility, counts and the progress
     * bar are set before setListIcon and setListImage run.
     */
    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        MusicList list = (MusicList) this.mList.get(position);
        // 空项显示为新建歌单入口
        if (list == null) {
            // The report is sent only after a game row has been bound and before any report has
            // gone out, and only while the Mine tab is current. Otherwise only AllowSend is set,
            // and a later build of this row tries again.
            if (isNeedSendShowMyGame && !isSentShowMyGame) {
                isAllowSendShowMyGame = true;
                if (MainActivity.getInstance().getMainController().getCurrentTab() instanceof MineFragment) {
                    UserManager.getRecommendMgr().sendReCommClickStatic("text_ad_2425");
                    isSentShowMyGame = true;
                }
            }
            // Inflated anew for every null entry and never given a holder.
            View inflate = this.inflater.inflate(R.layout.list_item_mine, (ViewGroup) null);
            KwImageView kwImageView = (KwImageView) inflate.findViewById(R.id.iv_mine_list_icon);
            kwImageView.setBkImage("ic_root_bg_create");
            ((TextView) inflate.findViewById(R.id.tv_mine_list_name)).setText("新建歌单");
            inflate.findViewById(R.id.tv_mine_list_count).setVisibility(View.GONE);
            kwImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    FragmentControl.getInstance().showMainFragAnimation(new CreateListFragment(), "CreateListFragment", R.anim.slide_bottom_in);
                }
            });
            return inflate;
        }
        boolean needShowDownloading = false;
        if (view != null && view.getTag() != null) {
            this.holder = (ViewHolder) view.getTag();
        } else {
            view = this.inflater.inflate(R.layout.list_item_mine, (ViewGroup) null);
            this.holder = new ViewHolder();
            this.holder.listItem = (ViewGroup) view.findViewById(R.id.mine_list_item_layout);
            this.holder.titleText = (TextView) view.findViewById(R.id.tv_mine_list_name);
            this.holder.dlCount = (ImageView) view.findViewById(R.id.tv_mine_download_count);
            this.holder.updateCountText = (TextView) view.findViewById(R.id.tv_mine_update_count);
            this.holder.countText = (TextView) view.findViewById(R.id.tv_mine_list_count);
            this.holder.listIcon = (KwImageView) view.findViewById(R.id.iv_mine_list_icon);
            this.holder.deleteIcon = (KwImageView) view.findViewById(R.id.iv_mine_delete_list_icon);
            this.holder.imgList = (ImageView) view.findViewById(R.id.img_mine_list_icon);
            this.holder.ivMinePlay = (ImageView) view.findViewById(R.id.iv_mine_play);
            this.holder.ivMinePlay.setOnClickListener(mineOnClickListener);
            this.holder.wifiDownloadingBar = (ProgressBar) view.findViewById(R.id.list_wifidown_item_downing);
            this.holder.ivMineOfflinePlay = (LinearLayout) view.findViewById(R.id.iv_mine_offline_play);
            this.holder.ivMineOfflinePlay.setOnClickListener(mineOnClickListener);
            view.setTag(this.holder);
        }
        // Reset on every bind; setListIcon shows it again only for the program list.
        this.holder.dlCount.setVisibility(View.GONE);
        this.holder.titleText.setText(list.getShowName());
        if (this.isManage) {
            this.holder.listItem.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.kw_common_cl_transparent));
            this.holder.deleteIcon.setVisibility(View.VISIBLE);
            this.holder.deleteIcon.setOnClickListener(this.listener);
            this.holder.deleteIcon.setTag(list);
        } else {
            this.holder.deleteIcon.setVisibility(View.GONE);
        }
        // Example for a Wi-Fi download list: 3 local files and 10 songs gives 3 < 10, so the bar
        // may show, while 10 files and 10 songs keeps it hidden. Every other branch sets the flag
        // to true.
        if (list != null && list.isUseWifiDown()) {
            Integer num = (Integer) this.localListFileNum.get(list.getShowName());
            if (num == null) {
                num = 0;
            }
            needShowDownloading = num.intValue() < list.size();
            this.holder.countText.setText(list.size() + "首");
        } else if (list == null || list.getType() != ListType.LIST_OFFLINE_MUSIC_ALL) {
            this.holder.countText.setText(list.size() + "首");
            needShowDownloading = true;
        } else if (UserManager.getOfflineMusicMgr().isDownloadingMusic()) {
            this.holder.countText.setText("更新中，" + list.size() + "首歌曲可听");
            needShowDownloading = true;
        } else {
            this.holder.countText.setText(list.size() + "首歌曲可听");
            needShowDownloading = true;
        }
        // Game rows replace the count with the list's game text, or hide the count when there is
        // none. They also set NeedSend for the create-list row.
        if (list.getType() == ListType.LIST_MY_GAME) {
            isNeedSendShowMyGame = true;
            String gameText = list.getGameText();
            if (!TextUtils.isEmpty(gameText)) {
                this.holder.countText.setVisibility(View.VISIBLE);
                this.holder.countText.setText(gameText);
            } else {
                this.holder.countText.setVisibility(View.GONE);
            }
        } else {
            this.holder.countText.setVisibility(View.VISIBLE);
        }
        if (list.getType() == ListType.LIST_OFFLINE_MUSIC_ALL) {
            this.holder.ivMineOfflinePlay.setVisibility(View.VISIBLE);
            // the offline list has been shown: OfflineMusicDialogUtils' tip may now come up
            ConfigManager.setBoolValue("", "has_show_offline_music_list", true, false);
        } else {
            this.holder.ivMineOfflinePlay.setVisibility(View.GONE);
        }
        if (list.getType() == ListType.LIST_LOCAL_ALL) {
            this.holder.ivMinePlay.setVisibility(View.VISIBLE);
        } else {
            this.holder.ivMinePlay.setVisibility(View.GONE);
        }
        // Shown when the Wi-Fi manager is downloading this list and the flag above is set, or when
        // this is the offline list and offline music is downloading.
        if ((UserManager.getWifiDownMgr().isListWifiDownloading(list) && needShowDownloading) || (list.getType() == ListType.LIST_OFFLINE_MUSIC_ALL && UserManager.getOfflineMusicMgr().isDownloadingMusic())) {
            this.holder.wifiDownloadingBar.setVisibility(View.VISIBLE);
        } else {
            this.holder.wifiDownloadingBar.setVisibility(View.GONE);
        }
        // Must run after the text above is set, since it may overwrite the title and count for
        // game and program rows.
        setListIcon(list.getType(), this.holder, list.getTitle());
        setListImage(list, this.holder);
        return view;
    }

    @Override
    public void handleMessage(Message message) {
        // Only SET_PIC messages carrying a holder are handled. The holder shows its list's picture
        // again, now from the cache, so a row bound to another list meanwhile keeps its own.
        if (message.what == 0 && message.obj != null && (message.obj instanceof ViewHolder)) {
            setListImage(((ViewHolder) message.obj).list, (ViewHolder) message.obj);
        }
    }

    public void setIsAddTo(boolean isAddTo) {
        this.isAddTo = isAddTo;
    }

    /**
     * No redraw is started here; rows change on their next getView.
     */
    public void setIsManage(boolean isManage) {
        this.isManage = isManage;
    }

    /**
     * Stores the listener that getView attaches to each delete icon in manage mode.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    /**
     * Views of one row, looked up once per inflated row and kept as that view's tag for reuse.
     */
    public static class ViewHolder {
        /** The list this row shows. */
        MusicList list;
        TextView countText;
        KwImageView deleteIcon;
        ImageView dlCount;
        ImageView imgList;
        ImageView ivMinePlay;
        KwImageView listIcon;
        ViewGroup listItem;
        TextView titleText;
        TextView updateCountText;
        ProgressBar wifiDownloadingBar;
        LinearLayout ivMineOfflinePlay;
    }
}
