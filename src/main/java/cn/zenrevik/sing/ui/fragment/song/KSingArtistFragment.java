/*
 * Shows an artist page: a header with the artist's large picture and a sung-count text, plus two
 * tabs built from the title and id passed in the arguments. onCreate reads the arguments, creates
 * the handler and registers the UI-update observer, and onDestroy removes that observer.
 * createHeaderView builds the info URL and fetches it after a network check. The finish callback
 * parses the JSON, loads and crops the picture, and posts the bitmap to the handler. handleMessage
 * then puts the bitmap on the image view.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.image.RecyclingBitmapDrawable;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.image.ImageSupport;
import cn.zenrevik.base.image.BitmapLoadCallback;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.core.listener.music.TwoStringObserverAdapter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.observers.ext.KsingUiUpdateObeserver;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.ui.fragment.base.KSingParallaxTabFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.CommonHandler;
import cn.zenrevik.ui.common.CommonHandler.MessageHandler;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.quku.BaseQukuFragment;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class KSingArtistFragment extends KSingParallaxTabFragment implements HttpListener, MessageHandler {
    public static final String TAG = KSingArtistFragment.class.getName();
    /**
     * Created in onCreate with this fragment as the receiver. The bitmap callback posts to it, so
     * the image view is changed only inside handleMessage.
     */
    protected CommonHandler mHandler;
    private ImageView artistImage;
    /**
     * Built in createHeaderView from artistId and read by the network-check callback when the
     * fetch starts.
     */
    protected String artistInfoUrl;
    TextView descriptionView;
    /**
     * Read from the "id" argument. It is turned into text for the info URL and for each tab's
     * arguments.
     */
    private Long artistId;
    private String title2;
    private String imageUrl2;
    /**
     * Registered in onCreate and removed in onDestroy. It writes the sung count into
     * descriptionView.
     */
    public TwoStringObserverAdapter uiUpdateObserver = new KsingUiUpdateObeserver() {
        @Override
        public void KSING_UI_UPDATE_NOTIFY(String world, String tag) {
            // Only broadcasts tagged with this class's name reference and carrying non-empty text
            // change the description. The text is shown followed by a fixed suffix.
            if (tag == KSingArtistFragment.class.getName() && !TextUtils.isEmpty(world)) {
                KSingArtistFragment.this.descriptionView.setText(world + "人唱过");
            }
        }
    };

    @Override
    public void IHttpNotifyStart(HttpClient2 client, int type, HttpResponse2 response) {
    }

    @Override
    public void IHttpNotifyProgress(HttpClient2 client, int type, int percent, byte[] data, int offset) {
    }

    @Override
    public void IHttpNotifyFinish(HttpClient2 client, HttpResponse2 response) {
        // Parses only when the response is OK and its body converts to text. Otherwise the header
        // stays as it is.
        if (response.isOk() && response.dataToString() != null) {
            parseArtistInfo(response.dataToString());
        }
    }

    @Override
    public void IHttpNotifyFailed(HttpClient2 client, HttpResponse2 response) {
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        // Inflated with no parent. The image and description views are taken from this header.
        View header = inflater.inflate(R.layout.online_songlist_head, null);
        this.artistImage = (ImageView) header.findViewById(R.id.songlist_img_v3);
        this.descriptionView = (TextView) header.findViewById(R.id.description_tv);
        // Uses the id set in onCreate, so onCreate must run before the header is created.
        this.artistInfoUrl = KSingUrls.buildArtistInfoUrl(String.valueOf(this.artistId));
        // The fetch starts only from the network check's connect callback, which reads
        // artistInfoUrl when it runs.
        SingUtils.checkNetworkThen(MainActivity.getInstance(), new BaseQukuFragment.OnClickConnectListener() {
            @Override
            public void onClickConnect() {
                KSingArtistFragment.this.getAirstDate(KSingArtistFragment.this.artistInfoUrl);
            }
        });
        // onCreate passes 8 and this call passes 0, so creating the header replaces the earlier
        // value.
        setIndicatorVisibility(0);
        return header;
    }

    protected void loadImage(ImageView view, String url) {
        ImageLoader.getInstance(getActivity()).displayImage(url, view);
    }

    @Override
    protected void setupTitleBar(KwTitleBar titleBar) {
        titleBar.setMainTitle(getSubtitle());
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        });
    }

    /**
     * A null url does nothing. Otherwise it starts an asynchronous GET with a timeout of 20000
     * that reports to this fragment's callbacks, so parsing happens in IHttpNotifyFinish.
     */
    public void getAirstDate(String url) {
        if (url != null) {
            HttpClient2 httpClient = new HttpClient2();
            httpClient.setTimeout(20000L);
            httpClient.asyncGet(url, this);
        }
    }

    @Override
    protected String getPageSourceCode() {
        // For example, parent source "Home" and title "Artist" give "Home->Artist".
        return this.parentPsrc + "->" + getSubtitle();
    }

    protected void parseArtistInfo(String result) {
        try {
            JSONObject root = new JSONObject(result);
            AppLogger.logDebugToFile("LibraryBaseTabFragment", "result ：" + root.toString());
            JSONObject o = null;
            // big_pic comes from the bang_data object when that object is present. optJSONObject
            // returns null when bang_data is not an object, and the code then reads big_pic from
            // the root instead.
            if (root.has("bang_data")) {
                o = root.optJSONObject("bang_data");
            }
            String bigPicUrl;
            if (o == null || TextUtils.isEmpty(o.toString())) {
                bigPicUrl = root.optString("big_pic");
            } else {
                bigPicUrl = o.optString("big_pic");
            }
            AppLogger.logDebugToFile("LibraryBaseTabFragment", "bigPicUrl ：" + bigPicUrl);
            // An empty or missing URL loads nothing and leaves the header image unchanged.
            if (!TextUtils.isEmpty(bigPicUrl)) {
                // The target size is the screen width by 225 dp, converted to pixels.
                final int width = ScreenUtils.screenWidth;
                final int height = DensityUtils.dp2px(225.0f);
                AppLogger.logDebugToFile("LibraryBaseTabFragment", "width: " + width + " height: " + height);
                // Loads the picture at width by width, and the success callback crops it to width
                // by height.
                ImageSupport.loadBitmap(bigPicUrl, width, width, new BitmapLoadCallback() {
                    @Override
                    public void onBitmapLoadSuccess(BitmapDrawable bitmapDrawable) {
                        Bitmap b = bitmapDrawable.getBitmap();
                        // After cropping, the loaded bitmap is recycled unless it is null or
                        // already recycled. Only the cropped result bb goes to the handler.
                        Bitmap bb = ImageSupport.cropBitmap(b, width, height, 1);
                        if (!(b == null || b.isRecycled())) {
                            b.recycle();
                        }
                        // what 1 sends the cropped bitmap to handleMessage, which sets it on the
                        // image view.
                        Message message = Message.obtain();
                        message.obj = bb;
                        message.what = 1;
                        KSingArtistFragment.this.mHandler.sendMessage(message);
                    }

                    @Override
                    public void onBitmapLoadFail() {
                    }
                });
            }
        } catch (Exception e) {
            // Any JSON or loading error is only logged, and the header stays without a picture.
            AppLogger.logDebugToFile("LibraryBaseTabFragment", "e ：" + e);
        }
    }

    @Override
    protected String getSubtitle() {
        return this.title2;
    }

    // what: 1 = loaded bitmap, 2 = drawable resource id, 3 = image url
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // The drawable needs the activity's resources, so the message is dropped when the
            // fragment has no activity or obj is not a Bitmap.
            if (getActivity() != null) {
                if (msg.obj == null || !(msg.obj instanceof Bitmap)) {
                    return;
                }
                BitmapDrawable bd;
                Resources resources = getActivity().getResources();
                Bitmap bitmap = (Bitmap) msg.obj;
                // Falls back to RecyclingBitmapDrawable when ImageSupport reports no support.
                if (ImageSupport.isSupported()) {
                    bd = new BitmapDrawable(resources, bitmap);
                } else {
                    bd = new RecyclingBitmapDrawable(resources, bitmap);
                }
                this.artistImage.setImageDrawable(bd);
                return;
            }
            return;
        } else if (msg.what == 2) {
            // what 2 expects an Integer resource id; any other obj is dropped.
            if (msg.obj != null) {
                if (!(msg.obj instanceof Integer)) {
                    return;
                }
                int mRes = ((Integer) msg.obj).intValue();
                // Errors from setting the resource are caught and printed, so a bad id does not
                // escape handleMessage.
                try {
                    this.artistImage.setImageResource(mRes);
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
            }
            return;
        } else if (msg.what != 3 || msg.obj == null) {
            return;
        } else {
            if (msg.obj instanceof String) {
                loadImage(this.artistImage, (String) msg.obj);
            }
        }
    }

    @Override
    protected LinkedHashMap getTabs() {
        // The map's insertion order fixes the tab order. Both tabs get the title and the artist id
        // as text; for example, id 42 becomes "42".
        LinkedHashMap fragments = new LinkedHashMap(3);
        fragments.put("点歌", KSingSongerListMusicFragment.newInstance("点歌", this.title2, this.artistId + ""));
        fragments.put("最热作品", KSingSingHottestWorksFragment.newInstance("点歌", this.title2, this.artistId + ""));
        return fragments;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setIndicatorVisibility(8);
        Bundle args = getArguments();
        // getArguments must not be null. A missing id reads as 0, and missing strings read as
        // null.
        this.title2 = args.getString("title");
        this.artistId = Long.valueOf(args.getLong("id"));
        this.imageUrl2 = args.getString("imgUrl");
        this.parentPsrc = args.getString("parentPsrc");
        // The handler exists before any fetch is started, so the bitmap callback always has a
        // handler to post to.
        this.mHandler = new CommonHandler(this);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_KSING_UPDATE_UI, this.uiUpdateObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This removal matches the registration in onCreate, so the observer no longer writes to
        // descriptionView after the fragment is destroyed.
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_KSING_UPDATE_UI, this.uiUpdateObserver);
    }

    @Override
    public void onIsHidden(boolean hidden) {
        // Does nothing once the fragment is no longer alive; otherwise the description is hidden
        // or shown along with the page.
        if (isFragmentAlive()) {
            super.onIsHidden(hidden);
            if (hidden) {
                // The text keeps its space while hidden.
                this.descriptionView.setVisibility(View.INVISIBLE);
            } else {
                this.descriptionView.setVisibility(View.VISIBLE);
            }
        }
    }
}
