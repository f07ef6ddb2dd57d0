/*
 * Lets the user compose and send a Weibo post about a song, a sing-along recording
 * (shareKSingPro), a shared message (msgInfo) or a start picture. The caller sets the public
 * fields before the view is created. onCreateView then picks the preview image and starting text
 * from whichever source is set, and sizes the input filter and counter so the typed text plus
 * hidden prefix, suffix and URL fit in 140 characters. The title bar's right button runs doShare.
 * It reads the stored access token, builds the final text and either posts text only or uploads an
 * image file. MRequestListener reports the outcome, closes the screen on success and restarts
 * authorisation on an invalid token through the static SSO handler.
 */
package cn.zenrevik.ui.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.pic.PicFinishListener;
import cn.zenrevik.base.pic.SmallPicCache;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.ImageCache2;
import cn.zenrevik.base.utils.InputMethodUtil;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine.LyricsPlayInfo;
import cn.zenrevik.mod.share.ShareMsgUtils;
import cn.zenrevik.mod.welcome.WelComeConstants;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener;
import cn.zenrevik.ui.common.KwTitleBar.OnRightClickListener;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.fragment.WifiLimitHelper.onClickConnnetNetworkListener;
import cn.zenrevik.ui.userinfo.SinaOAuthUiListener;
import cn.zenrevik.ui.userinfo.SsoFactory;
import cn.zenrevik.ui.utils.UIUtils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * The public fields below are inputs read once in onCreateView, so they must be assigned before
 * the fragment's view is built.
 */
public class SinaEntryFragment extends BaseFragment implements OnBackClickListener, OnRightClickListener {
	private View mView;
	private static final String TAG = "SinaEntryFragment";
	private KwTitleBar mTitleBar;
	public String musicName = "";
	/**
	 * Appended to the sent text and subtracted from the 140-character budget; its length is read
	 * unconditionally, so it must not be null.
	 */
	public String shareUrl = "";
	public String musicArtist = "";
	ImageView mArtistPicView;

	
	private ImageView mKsingArtistPicView;
	private TextView mNameView;
	/**
	 * Image previewed and uploaded; when it is null at send time, doShare posts text only through
	 * update instead of upload.
	 */
	public Bitmap mSendBmp;
	EditText mEtContent;
    TextView mContentTip;

	/**
	 * Static, so the handler and token outlive this fragment and are shared with the request
	 * listener's re-authorisation path.
	 */
	public static SsoHandler mSsoHandler = null;
	public static Oauth2AccessToken accessToken = null;
	Activity mActivity;
	public ShareMsgInfo msgInfo = null;
	public KSingProduction shareKSingPro;
	public boolean fromKSing;
	ProgressDialog progressDialog = null;
	/**
	 * Set when the screen opens in start-picture mode; it changes how doShare chooses the file to
	 * upload and skips filling in default text.
	 */
	boolean isPic = false;
	private Bitmap tempBmp;
	private Bitmap logoBitmap;
	/**
	 * Prefix prepended to sing-along posts at send time but never shown in the edit box; its
	 * length is deducted from the visible limit.
	 */
	String ksingHideText;
    /**
     * Its length enters the budget; doShare appends the same text as a literal, so both must
     * change together.
     */
    private final String WB_KUWO = " (来自@声海云听)";

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.share_weibo, container, false);
		mTitleBar = (KwTitleBar) mView.findViewById(R.id.mine_header);
		mTitleBar.setRightColor(getActivity().getResources().getColor(R.color.kw_common_cl_yellow));
		mTitleBar.setMainTitle("分享到新浪微博").setRightTextBtn(getString(R.string.share_weibo_send)).setBackListener(this).setRightListener(this);
		mEtContent = (EditText) mView.findViewById(R.id.weibo_share_edit);
		mContentTip = (TextView) mView.findViewById(R.id.weibo_share_edit_tip);
		mNameView = (TextView) mView.findViewById(R.id.weibo_share_pro_name);
		mEtContent.addTextChangedListener(watcher);
		mArtistPicView = (ImageView) mView.findViewById(R.id.weibo_share_artist_pic);
		mKsingArtistPicView = (ImageView) mView.findViewById(R.id.weibo_share_ksing_artist_pic);
		// The start-picture flag wins over the topic flag, and each flag is reset here so the next
		// opening of this screen starts in normal mode.
		if( ShareUtils.isStartPic ) {
			isPic = true;
			ShareUtils.isStartPic = false;
		}else if( ShareUtils.isTopic ) {
			ShareUtils.isTopic = false;
		}else {
			// getSendBitmap only decorates an image already placed in mSendBmp; with none preset
			// it returns null and the logo fallback below applies.
			if(shareKSingPro==null)
				mSendBmp = getSendBitmap();
		}
		// Non-sing-along shares always end with some image; a sing-along share may keep null,
		// which hides its picture and later sends text only.
		if (mSendBmp == null&&shareKSingPro==null) {
			mSendBmp = ((BitmapDrawable) (getActivity().getResources().getDrawable(R.drawable.logo))).getBitmap();
		}
		if(shareKSingPro!=null){
			mArtistPicView.setVisibility(View.GONE);
			if(mSendBmp==null){
				mKsingArtistPicView.setVisibility(View.GONE);
			}else{
				mKsingArtistPicView.setVisibility(View.VISIBLE);
				mKsingArtistPicView.setImageBitmap(mSendBmp);
			}
		}else{
			showImage(mSendBmp);
		}

		String content = "";
		if(shareKSingPro!=null){
			mNameView.setText(shareKSingPro.getTitle());
			mNameView.setVisibility(View.VISIBLE);
			mEtContent.setHint("写下你的分享心情吧");
			StringBuffer hideSb = new StringBuffer();
			// Stays -1 when logged out or without user info, so the comparison below picks the
			// "someone else sang it" wording unless the production's uid is also -1.
			long uid = -1;
			if(UserManager.getUserInfoManager().getLoginStatus() != UserInfo.LOGGED_OUT){
				UserInfo info = UserManager.getUserInfoManager().getUserInfo();
				if( info!=null ){
					uid = info.getUid();
				}
			}
			if(shareKSingPro.getUid() ==uid){
				hideSb.append("#来声海K歌# 我刚刚唱了《").append(shareKSingPro.getTitle()).append("》，快来听听吧！");
			}else{
				hideSb.append("#来声海K歌# "+shareKSingPro.getWartist()).append("唱的《").append(shareKSingPro.getTitle()).append("》，真是超好听哦！");
			}
			ksingHideText = hideSb.toString();
		}else if (msgInfo != null) {
			// Sing-along shares start with an empty box and only a hint; doShare substitutes fixed
			// text if it is still empty.
			if(!fromKSing){
				if (TextUtils.isEmpty(msgInfo.getTitle())) {
					content = msgInfo.getContent();
				} else {
					content = msgInfo.getTitle();
				}
			}else{
				mEtContent.setHint("写下你的分享心情吧");
			}


			shareUrl = msgInfo.getUrl();
			if (!TextUtils.isEmpty(msgInfo.getPicUrl())) {
				setNetImage();
			}
		} else {
			// A template containing "%s" is filled with musicName, e.g. "Listening to %s" with
			// "Song" gives "Listening to Song"; without a placeholder the default resource string
			// is used instead.
			content = ShareMsgUtils.shareMsg == null ? "" : ShareMsgUtils.shareMsg;
			if (!isPic) {
				if (content == null || content.indexOf("%s") < 0) {
					content = getResources().getString(R.string.music_share_default, musicName, "");
				} else {
					content = String.format(content, musicName, "");
				}
			}
		}
		if (!TextUtils.isEmpty(content)) {
			mEtContent.setText(content);
		}
		mEtContent.setFocusable(true);
		mEtContent.requestFocus();
		// Puts the cursor after the prefilled text so typing continues from the end.
		mEtContent.setSelection(content.length());
		if(shareKSingPro!=null){
			// Example: a 10-character suffix, a 30-character hidden prefix and a 20-character URL
			// leave 140-30-10-20 = 80 characters for the user.
			mEtContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140-ksingHideText.length() - WB_KUWO.length() -shareUrl.length()) });
			mContentTip.setText((140-ksingHideText.length() - WB_KUWO.length() -shareUrl.length())+"/140");
		}else{
			mEtContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140-shareUrl.length()) });
			// The filter reserves room only for the URL, while the counter also subtracts the
			// prefilled text, so it shows the characters still free.
			mContentTip.setText((140 - content.length()-shareUrl.length())+"/140");
		}
		// Both are read later by doShare and the request listener, so they are stored after the
		// view is ready.
		mActivity = MainActivity.getInstance();
		mSsoHandler = SsoFactory.getSsoInstance();
		return mView;
	}

	/**
	 * Scales the preset mSendBmp to 80% (e.g. 500x400 becomes 400x320) and replaces it with that
	 * copy. It then draws the current lyric lines over it, or just the logo at the top-left when
	 * no lyrics are available.
	 */
	private Bitmap getSendBitmap() {
		if (mSendBmp == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(0.8f, 0.8f);
		mSendBmp = Bitmap.createBitmap(mSendBmp, 0, 0, mSendBmp.getWidth(),
				mSendBmp.getHeight(), matrix, false);
		AppLogger.logWarn("---BitmapHeight", mSendBmp.getHeight()+ "");
		AppLogger.logWarn("---BitmapWidth", mSendBmp.getWidth()+ "");
		String[] currentLrc = { "", "" };
		currentLrc = getCurrentlrc();
		// Either line being non-empty is enough; AddStringOnBitmap draws both, an empty one simply
		// drawing nothing.
		if (!currentLrc[0].equals("") || !currentLrc[1].equals("")) {
			AddStringOnBitmap( mSendBmp, getCurrentlrc());
		} else {
			Canvas canvas = new Canvas(mSendBmp);
			tempBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.bg_share_lrc, null);
			AppLogger.logWarn("width", tempBmp.getWidth()+"");
			AppLogger.logWarn("height", tempBmp.getHeight()+"");
			Paint photoPaint = new Paint(1);
			photoPaint.setColor(Color.WHITE);
			logoBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.share_logo);
			canvas.drawBitmap(logoBitmap, 0, 0, photoPaint);
		}

		return mSendBmp;
	}

	/**
	 * Returns the lyric line at the player's current position and the one after it, but only when
	 * the playing track's name equals musicName. Otherwise, or without lyrics, both entries stay
	 * empty; the second stays empty on the last line.
	 */
	private String[] getCurrentlrc() {
		String[] currentLrc = { "", "" };
		Music temp = UserManager.getPlayer().getNowPlayingMusic();
		if (temp != null && musicName.equals(temp.name)) {
			ILyrics lyrics = UserManager.getLyricsManager().getExtLyrics();
			if (lyrics != null) {
				LyricsPlayInfo info = new LyricsPlayInfo();
				lyrics.getNowPlaying(UserManager.getPlayer().getCurrentPos(), info);
				int currLrcNo = info.lineIndex;
				List<String> lrcList = lyrics.getAllSentences();
				if (lrcList != null && lrcList.size() != 0) {
					currentLrc[0] = lrcList.get(currLrcNo);
					if (currLrcNo + 1 < lrcList.size()) {
						currentLrc[1] = lrcList.get(currLrcNo + 1);
					}
					AppLogger.logWarn("SinaEntryFragmentCurrentLrc:",currentLrc[0] + "/" + currentLrc[1]);
				}
			}
		}
		return currentLrc;
	}

	/**
	 * Draws onto the passed bitmap in place: the logo at the top-left, the lyric background
	 * stretched across a band ending at the bottom edge, then both lyric lines horizontally
	 * centred with a dark shadow.
	 */
	private void AddStringOnBitmap(Bitmap t_myBitmap, String[] currentLrc) {
		Canvas canvas = new Canvas(t_myBitmap);
		tempBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_share_lrc, null);
		Paint photoPaint = new Paint(1);
		photoPaint.setColor(Color.WHITE);
		logoBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.share_logo, null);
		canvas.drawBitmap(logoBitmap, 0, 0, photoPaint);
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		float density = dm.density;
		int densityDpi = dm.densityDpi;
		AppLogger.logWarn("Density", density+"");
		AppLogger.logWarn("DensityDpi", densityDpi+"");
		// text size scales with screen density around 20 at density 1.5
		float temp_textSize = 20;
		// Examples: density 2.0 gives 20 + 6*0.5 = 23; density 1.0 gives 20 - 0.5*6 = 17.
		if (density > 1.5) {
			temp_textSize = temp_textSize + (float) (6 * (density - 1.5));
		} else if (density == 1.5) {
			temp_textSize = 20;
		} else {
			temp_textSize = temp_textSize - (float) (1.5 - density) * 6;
		}
		AppLogger.logWarn("Textsize:", temp_textSize+"");
		photoPaint.setTextSize(temp_textSize);
		int width = t_myBitmap.getWidth();
		int heigth = t_myBitmap.getHeight();
		Rect rect = new Rect();
		photoPaint.getTextBounds(currentLrc[0], 0, currentLrc[0].length(), rect);
		// For a 320-pixel-high bitmap: 320 - 40 - 20 = 260, so the band runs from 230 to 320 and
		// the first line's baseline sits at 275.
		int locationH = heigth - heigth / 8 - 20;
		Rect r4 = new Rect();
		r4.left = 0;
		r4.right = tempBmp.getWidth();
		r4.top = 0;
		r4.bottom = tempBmp.getHeight();
		Rect r5 = new Rect();
		r5.left = 0;
		r5.right = t_myBitmap.getWidth();
		r5.top = locationH-30;
		r5.bottom = t_myBitmap.getHeight();
		canvas.drawBitmap(tempBmp, r4, r5, photoPaint);
		photoPaint.setShadowLayer(2, 2, 2, 0xaa000000);
		// Centring uses the measured text width, e.g. a 400-wide bitmap and 160-wide text start at
		// x = 120.
		canvas.drawText(currentLrc[0], (width - rect.width()) / 2, locationH + 15, photoPaint);
		rect = new Rect();
		photoPaint.getTextBounds(currentLrc[1], 0, currentLrc[1].length(), rect);
		// The second line sits 26 pixels lower, plus extra spacing on dense screens: at density
		// 3.0 that is (3.0-1.5)*8 = 12 more.
		canvas.drawText(currentLrc[1], (width - rect.width()) / 2,	locationH + 26 + (density > 1.5 ? (int) ((density - 1.5) * 8) : 0) + 15, photoPaint);
		canvas.save(31);
		canvas.restore();
	}
	
	/**
	 * Callbacks for the status request; every callback first dismisses and clears the progress
	 * dialog so the next send can create a new one.
	 */
	class MRequestListener implements RequestListener {

		private void closeProcessDialog() {
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
		}

		@Override
		public void onComplete(String response) {
			closeProcessDialog();

			ToastUtils2.show("发送成功");

			// Hiding the keyboard and closing the top fragment are posted as a message rather than
			// done inside the SDK callback.
			ObserverManager.getInstance().post(new VersionedMessage() {

				@Override
				public void call() {
					InputMethodUtil.hideSoftInput(getActivity());
					FragmentControl.getInstance().closeFragmentSync();
				}
			});

		}

		@Override
		public void onIOException(IOException e) {
			closeProcessDialog();
			// The message is captured before the task runs so the toast does not hold the
			// exception.
			final String message = e.getMessage();
			TaskExecutor.execute(ThreadType.NORMAL, new Runnable() {

				@Override
				public void run() {
					ToastUtils2.show("发送失败-" + message);
				}
			});
		}

		@Override
		public void onError(WeiboException err) {
			closeProcessDialog();
			String jsonStr = err.getMessage();
			String errInfo;
			String errCode;
			// The SDK error text is parsed as JSON; if parsing fails a generic network toast is
			// shown and no code-specific handling happens.
			try {
				JSONObject obj = new JSONObject(jsonStr);
				errInfo = obj.optString("error");
				errCode = obj.optString("error_code");
			} catch (Exception e) {
				ToastUtils2.show("网络异常，请稍后再试");
				AppLogger.logError(TAG, e);
				return;
			}
			// An invalid token clears the stored SSO state and starts a fresh authorisation, but
			// only when a handler was obtained in onCreateView.
			if (errInfo.equals("invalid_access_token")) {
				SsoFactory.clearSinaSso();
				if (mSsoHandler != null) {
					mSsoHandler = SsoFactory.getSsoInstance();
					mSsoHandler.authorize(new SinaOAuthUiListener(2));
				}
			} else if (errCode.equals("20019")) {
				ToastUtils2.show("发送失败-分享内容重复");
			} else if (errCode.equals("20015")) {
				ToastUtils2.show("发送失败-暂时无法完成此操作,请稍后再试");
			} else if (errCode.equals("20012")) {
				ToastUtils2.show("发送失败-输入文字太长");
			} else if (errCode.equals("20008")) {
				ToastUtils2.show("发送失败-分享内容不能为空");
			} else {
				ToastUtils2.show("发送失败-" + errInfo);
				AccessTokenUtils.clear(mActivity, "com_weibo_sdk_android");
			}
		}
	}

	@Override
	public void onBackStack() {
		doFinish();
	};

	@Override
	public void onRightClick() {
		doShare();
	}

	/**
	 * Checks connectivity first; the rest runs only from the WifiLimitHelper callback, so nothing
	 * is sent until that dialog lets it continue.
	 */
	private void doShare() {
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils2.show("网络连接不可用");
			return;
		}
		WifiLimitHelper.showLimitDialog(new onClickConnnetNetworkListener() {
			@Override
			public void onClickConnnet() {
				accessToken = AccessTokenUtils.readAccessToken(mActivity);
				// 判断 token 是否过期
				if (accessToken.isSessionValid()) {

					// Sing-along posts are hidden prefix + typed text + URL + suffix; other posts
					// are typed text + URL, with the suffix added only when fromKSing is set.
					String contentStr;
					if(shareKSingPro==null){
						if(fromKSing){
							contentStr = mEtContent.getText().toString()+ shareUrl + " (来自@声海云听)";
						}else{
							contentStr = mEtContent.getText().toString()+ shareUrl;
						}
					}else{
						String topic = mEtContent.getText().toString();
						contentStr = ksingHideText + topic+shareUrl + " (来自@声海云听)";
					}
					// For fromKSing shares an empty box is replaced by a fixed message, so the
					// empty-content check below applies only to plain shares.
					if(fromKSing){
						if(TextUtils.isEmpty(mEtContent.getText())){
							contentStr = "#来声海云听# 我的唱歌成绩太棒了！ (来自@声海云听)";
						}
					}
					if (mEtContent.getText().toString().equals("") && shareKSingPro==null&&!fromKSing) {
						ToastUtils2.show("发送失败-分享内容不能为空");
					} else {
						// Created only if absent; the request listener cancels it and resets the
						// field when the request ends.
						if (progressDialog == null) {
							progressDialog = new ProgressDialog(getActivity());
							progressDialog.setMessage("正在发送..");
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.show();
						}
						StatusesAPI api = new StatusesAPI(accessToken);
						// The upload path is chosen as follows: a non-default start picture file
						// uses its own path, start-picture mode without a file uses the default
						// picture path, and every other case writes mSendBmp to a new JPEG.
						if(mSendBmp==null){
							api.update(contentStr, "", "", new MRequestListener());
						}else{
							api.upload(
									contentStr,
									isPic ? (WelComeConstants.CUR_PIC_FILE != null && !WelComeConstants.isDefaultPic ? WelComeConstants.CUR_PIC_FILE
											.getAbsolutePath()
											: ((WelComeConstants.CUR_PIC_FILE == null) ? WelComeConstants.PIC_DEFAULT_FILE_PATH
													: writeBmp2SdCard(mSendBmp)))
											: writeBmp2SdCard(mSendBmp), "", "",
									new MRequestListener());
						}
					}
				} else {
					// With an invalid session nothing is sent; authorisation is started instead
					// and the user must tap send again.
					if (mSsoHandler != null) {
						mSsoHandler.authorize(new SinaOAuthUiListener(2));
					}
				}
			}
		});
	}

	/**
	 * Returns "" when external storage is not mounted or its state cannot be read. Otherwise it
	 * writes the bitmap as a quality-95 JPEG named by the current time in milliseconds. On an IO
	 * error it logs and still returns the intended path.
	 */
	final String writeBmp2SdCard(Bitmap bmp) {
		try {
			String s = Environment.getExternalStorageState();
			if (!"mounted".equals(s)) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		String root = Environment.getExternalStorageDirectory().toString();
		File file_pre = new File(root + "/SoundHarbor/picture/" + System.currentTimeMillis() + ".jpeg");

		try {
			file_pre.getParentFile().mkdirs();
			file_pre.createNewFile();
			FileOutputStream fOut = null;
			fOut = new FileOutputStream(file_pre);
			try {
				bmp.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
				fOut.flush();
			} finally {
				fOut.close();
			}
		} catch (IOException e) {
			AppLogger.logError(TAG, e);
			e.printStackTrace();
		}
		return file_pre.getAbsolutePath();
	}

	/**
	 * Hides the keyboard at once and again 250 ms later, just before sliding the screen out.
	 */
	private void doFinish() {
		UIUtils.hideKeyboard(mView);
		ObserverManager.getInstance().postDelayed(250, new VersionedMessage() {

			@Override
			public void call() {
				InputMethodUtil.hideSoftInput(getActivity());
				UIUtils.slideOutSync(getSwipeBackLayout());
			}
		});
	}
	
	/**
	 * Fetches the message's picture through SmallPicCache. On success it loads the cached file
	 * twice, keeping one bitmap in mSendBmp for upload and showing the other. On failure the
	 * earlier image, usually the logo, stays.
	 */
	private void setNetImage(){
		SmallPicCache.getPic(msgInfo.getPicUrl(), new PicFinishListener() {

			@Override
			public void onGetPicFinish(boolean successed, String url,
					String path, Object statArg, Bitmap bmp) {
				if (successed) {
					mSendBmp = ImageCache2.getInstance().loadBitmap(path, false);
					Bitmap b = ImageCache2.getInstance().loadBitmap(path, true);
					mArtistPicView.setImageBitmap(b);
				}
			}
		}, null, false);
	}

    @Override
	public void Resume() {
		super.Resume();
        FragmentControl.getInstance().setTouchModeNONE();
		mEtContent.requestFocus();
		ObserverManager.getInstance().postDelayed(200, new VersionedMessage() {

			@Override
			public void call() {
				InputMethodUtil.toggleSoftInput(getActivity());
			}
		});
	}

	@Override
	public void close() {
		if (FragmentControl.getInstance().getTopFragment() == this)
			FragmentControl.getInstance().closeFragmentSync();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		InputMethodUtil.hideSoftInput(getActivity());
	}

	/**
	 * Shrinks the preview so its longer side is at most 160 pixels, e.g. 320x240 gives ratio 2.0
	 * and 160x120. Images of 160 or smaller are copied at their own size; a zero-sized bitmap
	 * shows nothing.
	 */
	private void showImage(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int heigth = bitmap.getHeight();
		int maxH = (width > heigth) ? width : heigth;
		if (maxH > 0 && maxH <= 160) {
			Bitmap bb = Bitmap.createScaledBitmap(bitmap, width, heigth, false);
			mArtistPicView.setImageBitmap(bb);
		} else if (maxH > 160) {
			double bi = (double) maxH / 160;
			if (bi > 0) {
				Bitmap bb = Bitmap.createScaledBitmap(bitmap,
						(int) (width / bi), (int) (heigth / bi), false);
				mArtistPicView.setImageBitmap(bb);
			}
		}
	}

	/**
	 * Enforces the 140-character limit on edits that bypass the length filter and keeps the
	 * remaining-count label current.
	 */
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			// Example: with 142 characters and the cursor at 50, the characters at 49 and then 48
			// are removed, leaving 140 characters with the cursor at 48.
			int editStart = mEtContent.getSelectionStart();  
	        int editEnd = mEtContent.getSelectionEnd();
	        // Detached while deleting so the edits made here do not re-enter this callback; it is
	        // re-attached below.
	        mEtContent.removeTextChangedListener(watcher);  
	        // drop characters before the cursor until the text fits 140
	        while (s.toString().length() > 140 && editStart>0&&editEnd>=0) { 
	            s.delete(editStart- 1, editEnd);
	            editStart--;editEnd--;
	        } 
			mEtContent.setSelection(editStart);
	        mEtContent.addTextChangedListener(watcher);
	        // The count subtracts the hidden prefix, suffix and URL for sing-along posts, matching
	        // the limit set in onCreateView.
	        if(shareKSingPro!=null){
	        	mContentTip.setText((140 - mEtContent.getText().toString().length()-ksingHideText.length() - WB_KUWO.length() -shareUrl.length())+"/140");
	        }else{
	        	mContentTip.setText((140 - mEtContent.getText().toString().length()-shareUrl.length())+"/140");
	        }
		}
	};
}
