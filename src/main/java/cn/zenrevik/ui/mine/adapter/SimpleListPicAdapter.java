/*
 * Binds music lists to rows that show a name, a track count and a thumbnail, and maps pinyin
 * initials to positions for a SectionIndexer. Thumbnails go through two maps keyed by show name:
 * iconUrlMap holds the picture URL (or the marker "no data") from album or artist lookups, and
 * iconPathMap holds the local file path once SmallPicCache has fetched that URL. getView reads
 * iconUrlMap, starts a lookup when the name is unknown, and loadImage turns a URL into a bitmap.
 * The owner of the list must call setScrolling and setVisibleIndex, because lookups and downloads
 * are skipped while scrolling and finished downloads only repaint rows inside the visible range.
 */
package cn.zenrevik.ui.mine.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.pic.PicFinishListener;
import cn.zenrevik.base.pic.SmallPicCache;
import cn.zenrevik.base.utils.ImageCache2;
import cn.zenrevik.base.utils.PinyinUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.lyrics.AlbumDataDownloadRunner;
import cn.zenrevik.mod.lyrics.AlbumDataDownloadRunner.IAlbumDownloadCompleteListener;
import cn.zenrevik.mod.lyrics.ArtistDataDownloadRunner;
import cn.zenrevik.mod.lyrics.ArtistDataDownloadRunner.IArtistDownloadCompleteListener;

import java.util.HashMap;
import java.util.Map;

public class SimpleListPicAdapter extends ArrayListAdapter implements SectionIndexer {
    private static final String TAG = "SimpleListPicAdapter";
    /**
     * Show name to picture URL, or "no data" once a lookup failed or returned no picture, so that
     * name gets the default drawable without a new lookup.
     */
    Map iconUrlMap = new HashMap();
    /**
     * Show name to the local file of a fetched picture; it is filled even for rows that have left
     * the screen, so the next bind can load from disk.
     */
    Map iconPathMap = new HashMap();
    protected boolean isScrolling = false;
    /**
     * Inclusive visible range; -1 means unknown, and the download callback then skips repainting.
     */
    protected int visibleStart = -1;
    protected int visibleEnd = -1;
    /**
     * Picks the row layout and the default drawable for every row.
     */
    public boolean isAritistList = false;

    public SimpleListPicAdapter(Activity context) {
        super(context);
    }

    /**
     * For any section other than 35, returns the index of the first row whose uppercased first
     * character converts to pinyin starting with that char code, e.g. section 66 matches a row
     * whose pinyin begins with "B". It returns -1 when no row matches, and also stops with -1 at
     * the first row whose first character gives empty pinyin. For section 35 it instead returns
     * how many rows have an A–Z initial.
     */
    public int getPositionForSection(int section) {
        if (section != 35) {
            for (int i = 0; i < getCount(); i++) {
                String name = ((MusicListMem) mList.get(i)).getShowName();
                if (TextUtils.isEmpty(name)) {
                    // A space stands in for an empty name so charAt(0) cannot throw.
                    name = " ";
                }
                String pinyin = PinyinUtils.toPinyin(String.valueOf(name.toUpperCase().charAt(0)));
                if (pinyin.length() == 0) {
                    return -1;
                }
                if (pinyin.toUpperCase().charAt(0) == section) {
                    return i;
                }
            }
            return -1;
        }
        int counter = 0;
        for (int i = 0; i < getCount(); i++) {
            String name = ((MusicListMem) mList.get(i)).getShowName();
            // The two placeholder names are treated as blank, so they are not counted as letters.
            if (TextUtils.isEmpty(name) || name.equals("未知歌手") || name.equals("未知专辑")) {
                name = " ";
            }
            String pinyin = PinyinUtils.toPinyin(String.valueOf(name.toUpperCase().charAt(0)));
            if (!(pinyin == null || pinyin.length() == 0)) {
                char temp = pinyin.toUpperCase().charAt(0);
                if (temp >= 'A' && temp <= 'Z') {
                    counter++;
                }
            }
        }
        return counter;
    }

    /**
     * Returns the uppercased pinyin initial as a char code to serve as the section number, or 0
     * when the name or its pinyin is empty. Unlike getPositionForSection, the character is not
     * uppercased before conversion.
     */
    public int getSectionForPosition(int position) {
        String name = ((MusicListMem) mList.get(position)).getShowName();
        char tmp = 0;
        if (!TextUtils.isEmpty(name) && name.length() != 0) {
            String pinyin = PinyinUtils.toPinyin(String.valueOf(name.charAt(0)));
            if (!(TextUtils.isEmpty(pinyin) || pinyin.length() == 0)) {
                tmp = pinyin.toUpperCase().charAt(0);
            }
        }
        return tmp;
    }

    /**
     * Supplies no section labels; only the two position lookups carry data.
     */
    public Object[] getSections() {
        return null;
    }

    /**
     * With fromCache true, first tries the file path stored for the name and stops if that bitmap
     * loads; otherwise the default drawable is shown. Then, unless scrolling, it asks
     * SmallPicCache for the URL, and the callback records the file path and paints the bitmap only
     * if position lies in the visible range. An OutOfMemoryError is swallowed, leaving whatever
     * image was already set.
     */
    final void loadImage(boolean fromCache, String url, final ImageView imageView, final String name, final int position) {
        if (!TextUtils.isEmpty(url)) {
            try {
                boolean noCache = true;
                if (fromCache) {
                    String cachePath = (String) this.iconPathMap.get(name);
                    if (!TextUtils.isEmpty(cachePath)) {
                        Bitmap bitmap = ImageCache2.getInstance().loadBitmap(cachePath, false);
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                            noCache = false;
                        } else if (this.isAritistList) {
                            imageView.setImageResource(R.drawable.artist_list_default);
                        } else {
                            imageView.setImageResource(R.drawable.song_list_default);
                        }
                    }
                }
                // A cached bitmap was shown, so no download is needed.
                if (!noCache) {
                    return;
                }
                if (fromCache) {
                    if (this.isAritistList) {
                        imageView.setImageResource(R.drawable.artist_list_default);
                    } else {
                        imageView.setImageResource(R.drawable.song_list_default);
                    }
                }
                // While scrolling nothing is fetched; a later bind after scrolling stops retries
                // through iconUrlMap.
                if (!this.isScrolling) {
                    SmallPicCache.getPic(url, new PicFinishListener() {
                        public void onGetPicFinish(boolean isLocal, String strUrl, String filename, Object data, Bitmap bitmap) {
                            if (!TextUtils.isEmpty(filename)) {
                                SimpleListPicAdapter.this.iconPathMap.put(name, filename);
                                // only refresh the view while the item is still on screen
                                if (position != -1 && SimpleListPicAdapter.this.visibleStart != -1 && SimpleListPicAdapter.this.visibleEnd != -1 && position >= SimpleListPicAdapter.this.visibleStart && position <= SimpleListPicAdapter.this.visibleEnd) {
                                    Bitmap bitmap2 = ImageCache2.getInstance().loadBitmap(filename, false);
                                    imageView.setImageBitmap(bitmap2);
                                }
                            }
                        }
                    }, null, false);
                }
            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * Reuses the recycled row through its ViewHolder, fills name and count, then picks the icon:
     * empty or placeholder names and "no data" get the default drawable, a known URL goes to
     * loadImage with fromCache true, and an unknown name shows the default while an album or
     * artist lookup starts if not scrolling. Other list types keep the default.
     */
    public final View getView(final int position, View convertView, ViewGroup parent) {
        int defaultObj;
        ViewHolder viewHolder;
        if (this.isAritistList) {
            defaultObj = R.drawable.artist_list_default;
        } else {
            defaultObj = R.drawable.song_list_default;
        }
        if (convertView == null) {
            LayoutInflater inflater = this.mContext.getLayoutInflater();
            if (this.isAritistList) {
                convertView = inflater.inflate(R.layout.list_item_artistlist_new, null);
            } else {
                convertView = inflater.inflate(R.layout.list_item_musiclist_new, null);
            }
            ViewHolder holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.local_list_name);
            holder.countText = (TextView) convertView.findViewById(R.id.local_list_count);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.list_icon);
            convertView.setTag(holder);
            viewHolder = holder;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MusicList musicList = (MusicList) mList.get(position);
        viewHolder.nameText.setText(musicList.getShowName());
        StringBuilder countBuilder = new StringBuilder();
        // Folder lists show the count, a suffix and then the folder path; other types show the
        // count and suffix only.
        if (musicList.getType() == ListType.LIST_LOCAL_PATH) {
            countBuilder.append(musicList.size()).append("首 ").append(musicList.getListPath());
        } else {
            countBuilder.append(musicList.size()).append("首");
        }
        viewHolder.countText.setText(countBuilder.toString());
        final String name = musicList.getShowName();
        final String digest = musicList.getExtendFlag();
        final int defaultObj2 = defaultObj;
        final ViewHolder viewHolder2 = viewHolder;
        // Clears the bitmap left by a recycled row and tags the image with this name, so callbacks
        // can tell whether the row now shows another list.
        viewHolder2.iconImg.setImageBitmap(null);
        viewHolder2.iconImg.setTag(name);
        try {
            if (TextUtils.isEmpty(name) || "未知专辑".equals(name) || "未知歌手".equals(name)) {
                viewHolder2.iconImg.setImageResource(defaultObj2);
            } else {
                String url = (String) this.iconUrlMap.get(name);
                if (!TextUtils.isEmpty(url)) {
                    if (url.equals("no data")) {
                        viewHolder2.iconImg.setImageResource(defaultObj2);
                    } else {
                        loadImage(true, url, viewHolder2.iconImg, name, position);
                    }
                } else {
                    viewHolder2.iconImg.setImageResource(defaultObj2);
                    if (!this.isScrolling) {
                        if (musicList.getType() == ListType.LIST_LOCAL_ALBUM) {
                            AlbumDataDownloadRunner.getAlbumData(name, digest, new IAlbumDownloadCompleteListener() {
                                public void onAlbumDownloadComplete(boolean isSucceed, Map info, boolean isNetwork) {
                                    if (isSucceed) {
                                        if (!(info == null || TextUtils.isEmpty((CharSequence) info.get("pic")))) {
                                            // Paint only if the image view still belongs to this
                                            // name; the URL is stored either way.
                                            if (name.equals(viewHolder2.iconImg.getTag())) {
                                                // isNetwork becomes loadImage's fromCache flag, so
                                                // the stored file path is tried only when it is
                                                // true.
                                                SimpleListPicAdapter.this.loadImage(isNetwork, (String) info.get("pic"), viewHolder2.iconImg, name, position);
                                            }
                                            SimpleListPicAdapter.this.iconUrlMap.put(name, info.get("pic"));
                                            return;
                                        }
                                    }
                                    // Failure or an empty picture is recorded as "no data".
                                    SimpleListPicAdapter.this.iconUrlMap.put(name, "no data");
                                }
                            });
                        } else if (musicList.getType() == ListType.LIST_LOCAL_ARTIST) {
                            // Artist lookups pass digest before name, the reverse of the album
                            // call, and read the "art_pic" key.
                            ArtistDataDownloadRunner.getArtistData(digest, name, new IArtistDownloadCompleteListener() {
                                public void onArtistDownloadComplete(boolean isSucceed, Map info, boolean isNetwork) {
                                    if (isSucceed) {
                                        if (!(info == null || TextUtils.isEmpty((CharSequence) info.get("art_pic")))) {
                                            if (name.equals(viewHolder2.iconImg.getTag())) {
                                                SimpleListPicAdapter.this.loadImage(isNetwork, (String) info.get("art_pic"), viewHolder2.iconImg, name, position);
                                            }
                                            SimpleListPicAdapter.this.iconUrlMap.put(name, info.get("art_pic"));
                                            return;
                                        }
                                    }
                                    SimpleListPicAdapter.this.iconUrlMap.put(name, "no data");
                                }
                            });
                        }
                    }
                }
            }
        } catch (OutOfMemoryError e) {
        }
        return convertView;
    }

    public void setScrolling(boolean isScrolling) {
        this.isScrolling = isScrolling;
    }

    /**
     * Both bounds are inclusive and are read by the download callback in loadImage.
     */
    public void setVisibleIndex(int firstPosition, int lastPosition) {
        this.visibleStart = firstPosition;
        this.visibleEnd = lastPosition;
    }

    /**
     * Kept in each row's tag so views are found once per inflated row.
     */
    static class ViewHolder {
        TextView countText;
        ImageView iconImg;
        TextView nameText;

        ViewHolder() {
        }
    }
}
