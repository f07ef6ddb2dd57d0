/*
 * Shows the detail page of one accompaniment: a header filled at once from the KSingAccompany bean
 * in the arguments, then refined by an asynchronous music-info request, above two tabs of hot
 * recordings. The second cover load passes this fragment as its callback, so a successful load
 * leads to a background blur that becomes the header background. The tabs receive refreshListener,
 * through which they can push a sing count into the header when the bean had none. The bean must
 * be read in onCreate before createHeadView or getTabs use it.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.graphics.Bitmap;
import cn.zenrevik.sing.util.FetchCallback;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoadCallback;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.image.ImageLoadCallback;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.ui.fragment.base.KSingTabFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.KSingDialogHelper;
import cn.zenrevik.sing.util.NumberFormatUtils;
import cn.zenrevik.sing.util.TextFormat;
import cn.zenrevik.sing.util.KSingDialogHelper;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.NumberFormatUtils;
import cn.zenrevik.sing.util.TextFormat;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KSingAccompanyDetailFragment extends KSingTabFragment implements ImageLoadCallback{

	TextView descView;
    TextView sizeView;
	TextView titleView;
	ImageView picView, headerBg;
    private TextView singButton;
    /**
     * Read from the arguments in onCreate; createHeadView and getTabs dereference it without a
     * null check.
     */
    KSingAccompany accompany;
	/**
	 * Assigned in createHeadView; until then it is null, and getTabs would hand null to both tabs.
	 */
	private CountListener refreshListener;

	public KSingAccompanyDetailFragment() {
	}

    /**
     * The bean travels as a Serializable under "accompany", and its name is stored under "title".
     */
    public static KSingAccompanyDetailFragment newInstance(String parentPsrc, KSingAccompany item) {
        KSingAccompanyDetailFragment fragment = new KSingAccompanyDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", item.getName());
        bundle.putString("parentPsrc", parentPsrc);
        bundle.putSerializable("accompany", item);
        fragment.setArguments(bundle);
        return fragment;
    }
	
	/**
	 * Fetches the full record for rid and overwrites header fields with server values; onFail does
	 * nothing, so after a failed request the bean values set in createHeadView stay.
	 */
	private void loadDetail(long rid) {
		KSingDialogHelper.fetchAsync(KSingUrls.buildMusicInfoUrl(rid),
                new FetchCallback() {
                    @Override
                    public void onFail(HttpResponse2 httpResult) {
                    }

                    @Override
                    public void onSuccess(String s) {
                        // The response can arrive after the fragment is gone, so it is ignored
                        // then instead of updating views.
                        if (isFragmentAlive()) {
                            try {
                                JSONObject music = new JSONObject(s);
                                // The opt accessors do not throw on missing keys, so only
                                // malformed JSON reaches the catch block; a missing FILESIZE reads
                                // as 0.
                                String pic = music.optString("ALBUMPIC");
                                if (picView != null) {
                                    // Passing this fragment as listener is what triggers
                                    // onImageSuccess and the header blur. The earlier ImageLoader
                                    // load has no callback.
                                    ImageLoader.getInstance(getActivity()).displayImage(pic, picView,
                                            DisplayOptions.createListImageOptions(R.drawable.square_default_pic),
                                            (ImageLoadCallback) KSingAccompanyDetailFragment.this);
                                }
                                // Unlike createHeadView, this sets the text with no emptiness
                                // check, so a missing ARTISTNAME clears the artist shown from the
                                // bean.
                                if (titleView != null)
                                    titleView.setText(music.optString("ARTISTNAME"));
                                if (sizeView != null)
                                    sizeView.setText(TextFormat.formatSize(music.optInt("FILESIZE")));
                            } catch (JSONException e) {
                                // A parse failure leaves the header as createHeadView filled it.
                                e.printStackTrace();
                            }
                        }
                    }
                });
	}

	@Override
    protected View createHeadView(LayoutInflater inflater) {
		View headview = inflater.inflate(
				R.layout.ksing_accompany_detail_head, null);

		KwTitleBar titleBar = (KwTitleBar) headview.findViewById(R.id.title);
		titleBar.setMainTitle(getSubtitle());
		titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
			@Override
			public void onBackStack() {
				FragmentControl.getInstance().closeFragment();
			}
		});

		headerBg = (ImageView) headview.findViewById(R.id.header_bg);
		picView = (ImageView) headview.findViewById(R.id.ksing_item_pic);
		singButton = (TextView) headview.findViewById(R.id.ksing_item_btn);
		titleView = (TextView) headview.findViewById(R.id.ksing_item_title);
		descView = (TextView) headview.findViewById(R.id.ksing_item_desc);
		sizeView = (TextView) headview.findViewById(R.id.ksing_item_size);

        // Captured as finals so the anonymous listeners below can use them; singCnt is the bean's
        // count, compared later in refreshListener.
        final String albumName = accompany.getArtist();
        final int singCnt = accompany.getSingCnt();

        // This first cover load has no callback, so it never starts the blur; loadDetail reloads
        // the cover with this fragment as callback.
        ImageLoader.getInstance(getActivity()).displayImage(accompany.getAlbumImage(),
                picView, DisplayOptions.create(R.drawable.square_default_pic));

        if (!TextUtils.isEmpty(albumName))
            titleView.setText(albumName);

        // Counts of zero or below leave descView unchanged here, so refreshListener may fill it
        // later.
        if (singCnt > 0)
            descView.setText(NumberFormatUtils.formatCount(singCnt) + "人唱过");

        long size = accompany.getMusicSize();
        if (size > 0)
            sizeView.setText(TextFormat.formatSize(size));

        singButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingUtils.playOrDownloadAccompany(accompany, getActivity());
            }
        });

        // Fills the description only when the bean had no positive count and a tab reports one:
        // bean 0 and tab 37 shows 37 formatted with 人唱过, while bean 5 keeps the bean's text
        // whatever the tab sends.
        refreshListener = new CountListener() {

            @Override
            public void onCountChanged(int singCount) {
                if(!isFragmentAlive()) return;
                if (singCnt <= 0 && singCount > 0) {
                    descView.setText(NumberFormatUtils.formatCount(singCount) + "人唱过");
                }
            }
        };
        // Started after every view field is assigned, because its callback writes to them.
        loadDetail(accompany.getRid());

		return headview;
	}

	@Override
    protected String getPageSourceCode() {
		// With parentPsrc "home" and a title "Song", this gives "home->Song".
		return parentPsrc + "->" + getSubtitle();
	}

	@Override
    protected String getSubtitle() {
        return title;
	}

	@Override
    protected LinkedHashMap getTabs() {
        // Insertion order fixes the tab order, 本周最热 first and 历史最热 second; both tabs get the same
        // rid, listener and page source code.
        LinkedHashMap tabs = new LinkedHashMap(3);
        KSingWeekHotFragment fragment1 = KSingWeekHotFragment.newInstance(
                accompany.getRid(), refreshListener, getPageSourceCode());
        KSingHistoryHotFragment fragment2 = KSingHistoryHotFragment.newInstance(
                accompany.getRid(), refreshListener, getPageSourceCode());
        tabs.put("本周最热", fragment1);
        tabs.put("历史最热", fragment2);
        return tabs;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            accompany = (KSingAccompany) args.getSerializable("accompany");
        }
        if (accompany != null && accompany.getRid() != 0L) {
        }
    }

    @Override
    public void onImageLoading(String imageUri, ImageView view) {

    }

    @Override
    public void onImageStart(String imageUri, ImageView view) {

    }

    @Override
    public void onImageSuccess(String imageUri, ImageView view) {
        // Reads whatever the view holds after the load; only a BitmapDrawable exposes a bitmap to
        // blur, so other drawables leave the header background alone.
        final Drawable drawable = view.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            // Blur the loaded cover off the UI thread, then show it as the header background
            TaskExecutor.execute(ThreadType.NORMAL, new Runnable() {
                @Override
                public void run() {
                    try {
                        // Running out of memory while blurring is caught below and leaves the
                        // header background as it was.
                        final Bitmap blur = DensityUtils.blur(((BitmapDrawable) drawable).getBitmap(), 5, 0.25f, 4f);
                        // Hands the blurred bitmap to ObserverManager to set on headerBg, rather
                        // than touching the view from the worker thread.
                        ObserverManager.getInstance().asyncRun(new ObserverManager.Runner() {
                            @Override
                            public void call() {
                                if (blur != null) {
                                    headerBg.setImageBitmap(blur);
                                }
                            }
                        });
                    } catch (OutOfMemoryError error) {
                    }

                }
            });
        }
    }

    @Override
    public void onImageFailure(String imageUri, ImageView view) {

    }
}
