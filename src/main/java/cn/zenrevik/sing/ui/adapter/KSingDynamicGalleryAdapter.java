/*
 * Drives a three-column, drag-reorderable photo grid in which a sentinel item (id 0, url NOT_URL)
 * serves as the add button. Every click first passes a network check. Add then opens a camera or
 * album chooser, and the delete button sends a delete request for the position stored in its tag.
 * uploadAndAddPhoto takes a bitmap, saves it as a JPEG, uploads it and appends the returned photo
 * when the reply's ret is "succ". One shared progress dialog is shown before each network step and
 * hidden in every callback. The callbacks touch the UI only while the gallery fragment reports
 * isReady.
 */
package cn.zenrevik.sing.ui.adapter;

import android.app.ProgressDialog;
import cn.zenrevik.sing.util.FetchCallback;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.KwProgressDialog2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.uilib.dynamicgrid.BaseDynamicGridAdapter;
import cn.zenrevik.base.uilib.dynamicgrid.DynamicGridView;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingPhoto;
import cn.zenrevik.sing.ui.fragment.user.KSingGalleryFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.SingStatusCodes;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.KSingDialogHelper;
import cn.zenrevik.sing.upload.PhotoUploadCallback;
import cn.zenrevik.sing.util.KSingUploader;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KSingDynamicGalleryAdapter extends
		BaseDynamicGridAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Passed to the base grid adapter as its column count.
	 */
	private static final int COL_NUM = 3;
	/**
	 * ADD and NORMAL serve both as the view-type values (0 and 1, matching getViewTypeCount of 2)
	 * and as the first argument to add().
	 */
	private static final int ADD = 0;
	private static final int NORMAL = 1;

	/**
	 * PHOTO and GALLERY are the tags set on the two chooser buttons. mItemClickListener switches
	 * on them.
	 */
	private static final int PHOTO = 17;
	private static final int GALLERY = 18;

	/**
	 * Sentinel url that marks the add-button item. getItemViewType and browsePhoto both compare
	 * against it.
	 */
	private static final String NOT_URL = "NOT_URL";

	/**
	 * The single add-button item for this adapter, inserted by the constructor.
	 */
	private KSingPhoto mAddButton = new KSingPhoto(0L, NOT_URL);

	private ImageLoader mListImageLoader;
	private LayoutInflater mLayoutInflater;
	private DynamicGridView mGridView;
	private Context mContext;
	private ProgressDialog mProgressDialog; //上传或删除图片时，显示的等待对话框
	private KwDialog mKwDialog; //添加图片时，选择照片来源的对话框 （打开相册、拍摄照片）
	private KSingGalleryFragment mGalleryFragment; 

	public KSingDynamicGalleryAdapter(Context context,
			ImageLoader imageLoader, List<KSingPhoto> items,
			boolean limitedToTabletWidth, DynamicGridView gridView, KSingGalleryFragment galleryFragment) {
		super(context, items, COL_NUM);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mListImageLoader = imageLoader;
		mGridView = gridView;
		// The adapter sets itself as the grid's item click listener, so taps on photos reach
		// onItemClick.
		mGridView.setOnItemClickListener(this);
		mGalleryFragment = galleryFragment;
		// The add button is inserted as soon as the adapter is built. browsePhoto subtracts 1 from
		// positions to step over it.
		add(ADD, mAddButton);
	}

	@Override
	public int getItemViewType(int position) {
		KSingPhoto photo = (KSingPhoto)getItem(position);
		if (NOT_URL.equals(photo.getUrl())) {//表示是添加photo的按钮
			return ADD;
		}
		return NORMAL;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The type is read before inflating so that each type gets its own layout. For the add
		// item the holder keeps null fields, so only NORMAL rows touch imageview and delBtn.
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == ADD) {
				convertView = mLayoutInflater.inflate(R.layout.ksing_gallery_item_add, parent, false);
				// The add item's root view is the click target. onClick matches it by
				// R.id.add_photo, so that id must be the view's own id.
				convertView.setOnClickListener(this);
			} else {
				convertView = mLayoutInflater.inflate(R.layout.ksing_gallery_item_image, parent, false);
				holder.imageview = (ImageView) convertView.findViewById(R.id.image);
				holder.delBtn = (ImageView) convertView.findViewById(R.id.delete_btn);
				holder.delBtn.setOnClickListener(this);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		KSingPhoto photo = (KSingPhoto)getItem(position);
		if (getItemViewType(position) == NORMAL) {				
			int defaultRId = R.drawable.ksing_gallery_default;
			// A new DisplayOptions is built on every bind, using ksing_gallery_default as the
			// placeholder.
			DisplayOptions options = DisplayOptions
					.createListImageOptions(defaultRId);
			mListImageLoader.displayImage(photo.getUrl(),
					holder.imageview, options);
	
			// The delete button shows only in edit mode. A change of mode takes effect when rows
			// are bound again.
			if (mGridView.isEditMode()) {
				holder.delBtn.setVisibility(View.VISIBLE);
			} else {
				holder.delBtn.setVisibility(View.GONE);
			}
	
			// onClick reads this tag to learn which item to delete.
			holder.delBtn.setTag(R.id.tag_list_item_position, position);
		}
		
		//标记当前view是否支持dynamic view的拖拽，长按
		if (type == ADD) {
			convertView.setTag(R.id.dynamic, false);
		} else {
			convertView.setTag(R.id.dynamic, true);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The switch runs only inside onClickConnect, so without a connection neither adding nor
		// deleting starts.
		SingUtils.checkNetworkThen(MainActivity.getInstance(),
				new OnClickConnectListener() {

					@Override
					public void onClickConnect() {
						switch (v.getId()) {
						case R.id.add_photo: {
							// Edit mode is ended and the grid refreshed before the limit check,
							// which hides the delete buttons.
							mGridView.stopEditMode();
							notifyDataSetChanged();
							// For example, with 29 photos the count is 30 and the menu opens. With
							// 30 photos the count is 31 and the limit dialog shows.
							if (getCount() >= 31) {//最多30张照片，加上添加按钮共31项
								showNotAddMore();
							} else {
								showAddImageMenu();
							}
						
							break;
						}	
						case R.id.delete_btn: {
							// The dialog shown here is hidden in both of delPhoto's callbacks.
							showProgressDialog();
							Integer tag = (Integer) v
											.getTag(R.id.tag_list_item_position);
							delPhoto(tag);
							break;
						}
						default:
							break;
					}
				}
			});
	}

	class ViewHolder {
		ImageView imageview;
		ImageView delBtn;
	}

	/**
	 * 添加照片的对话框。有两个选择，打开相册和拍照
	 */
	private void showAddImageMenu() {
		if (mContext != null) {
			mKwDialog = new KwDialog(mContext);
			mKwDialog.setTitleBarVisibility(8);
			List<DialogButtonInfo> buttonList = new ArrayList<DialogButtonInfo>();
			// The third argument becomes the button's tag, which mItemClickListener switches on.
			buttonList.add(new DialogButtonInfo("拍照", mItemClickListener, PHOTO));
			buttonList.add(new DialogButtonInfo("从手机相册选择",
					mItemClickListener, GALLERY));
			mKwDialog.setupBottomVerticalButtons(buttonList);
			mKwDialog.show();
		}
	}

	/**
	 * 打开系统相册选择照片
	 */
	private void openGallery() {
		Intent openGalleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openGalleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// resolveActivity with MATCH_DEFAULT_ONLY checks that some app can handle the intent
		// before launching it. A null result shows a toast instead.
		PackageManager packageManager = App.getInstance()
				.getApplicationContext().getPackageManager();
		int flag = PackageManager.MATCH_DEFAULT_ONLY;
		ResolveInfo resolveInfo = packageManager.resolveActivity(
				openGalleryIntent, flag);
		if (resolveInfo == null) {
			ToastUtils2.show("请先安装相册");
		} else {
			// The fragment may be gone by now; then nothing is launched. Camera and gallery share
			// the request code STATUS_BUSY.
			if(mGalleryFragment.isReady())
				mGalleryFragment.startActivityForResult(openGalleryIntent,
					SingStatusCodes.STATUS_BUSY);
		}
	}
	
	/**
	 * 当前照片已达到数量上限的对话框提示
	 */
	private void showNotAddMore() {
		if (mContext != null) {
			// A fresh dialog is built on every call. Touching outside does not close it; its OK
			// button dismisses it.
			final KwDialog dialog = new KwDialog(mContext, 0);
			dialog.setNoTitleBar();
			dialog.setMessage("最多上传30张照片，先删除一些老照片再来秀更美的你哦~");

			dialog.setOkBtn("我知道了", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.setCanceledOnTouchOutside(false);

			dialog.show();
		}
	}

	/**
	 * 显示等待的对话框
	 */
	private void showProgressDialog() {
		// Created lazily once and reused. It is not cancelable, so it stays up until a callback or
		// the save-failure path hides it.
		if (mProgressDialog == null) {
			mProgressDialog = new KwProgressDialog2(mContext);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage("请稍候...");
		}
		// The isShowing guard keeps a second call from showing it again.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * 隐藏等待的对话框
	 */
	private void hideProgressDialog() {
		if (mProgressDialog != null) {
			// Any exception from dismiss is caught and printed, so hiding the dialog from a
			// network callback cannot crash.
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only real photos open the browser. The add item is handled by its own click listener.
		int type = getItemViewType(position);
		if (type == NORMAL) {
			browsePhoto(position);
		} else {
			return;
		}
	}

	private void takePhoto() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name comes from the current millisecond time. The same name is stored in config
		// under pic_temp_mine_menu and goes into EXTRA_OUTPUT, so both point at one file in
		// PathUtils.getDir(9).
		String fileName = String.valueOf(System.currentTimeMillis())
				+ ".jpg";
		Uri uriFromFile = Uri.fromFile(new File(PathUtils
				.getDir(9), fileName));
		// The name is stored before the check for a camera app, so it is written even when the
		// toast shows.
		ConfigManager.setStringValue("ksing",
				"pic_temp_mine_menu", fileName, false);
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
				uriFromFile);

		PackageManager packageManager = App.getInstance()
				.getApplicationContext().getPackageManager();
		int flag = PackageManager.MATCH_DEFAULT_ONLY;
		ResolveInfo resolveInfo = packageManager.resolveActivity(
				intentFromCapture, flag);
		if (resolveInfo == null) {
			ToastUtils2.show("请先安装相机");
		} else {
			if(mGalleryFragment.isReady())
				mGalleryFragment.startActivityForResult(intentFromCapture,
					SingStatusCodes.STATUS_BUSY);
		}
	}

	/**
	 * 上传图片请求。
	 * @param filePath 图片的本地地址
	 */
	private void uploadPhoto(String filePath) {
		UserInfo userinfo = UserManager.getUserInfoMgr().getUserInfo();
		// The user's uid and session id are built into the upload URL.
		final String uid = (userinfo.getUid() + "");
		final String sid = userinfo.getSessionId();
		KSingUploader.getInstance().upload("photo",
				filePath, KSingUrls.buildUploadPhotoUrl(uid, sid),
				new PhotoUploadCallback() {

					@Override
					public void onSuccess(String result) {
						hideProgressDialog();
						// While the fragment is not ready, the reply is dropped, though the dialog
						// is still hidden.
						if(mGalleryFragment.isReady()){
							try {
								// A reply such as ret "succ" with photoId and url adds the photo,
								// then shows info. A missing key throws JSONException, which is
								// printed; if it is thrown before addPhoto, nothing is added.
								JSONObject json = new JSONObject(result);
								String ret = json.getString("ret"); // 判断是否请求成功
								if ("succ".equals(ret)) {
									long photoID = json.getLong("photoId");
									String url = json.getString("url");
									KSingPhoto photo = new KSingPhoto(
											photoID, url);
									addPhoto(photo);
								}
								String info = json.getString("info");
								ToastUtils2.show(info);
	
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFail(String result) {
						hideProgressDialog();
						if(mGalleryFragment.isReady()){
							KSingDialogHelper.showMessageDialog(
									mContext,
									"网络异常，上传照片失败");
						}

					}
				});
	}

	/**
	 * 把裁剪的图保存到本地
	 */
	private String saveCroppedImage(Bitmap bmp) {
		// Uses the same naming scheme and directory as takePhoto.
		String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
		File file = new File(PathUtils.getDir(9), fileName);
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file);
			// The JPEG is written at quality 100. The stream is closed in the try and again in
			// finally; a second close of a closed FileOutputStream has no effect.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Only an IOException yields null, and uploadAndAddPhoto then hides the dialog and
			// stops. The boolean result of compress is not checked.
			return null;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file.getAbsolutePath();
	}

	private void delPhoto(final int position) {
		UserInfo userinfo = UserManager.getUserInfoMgr().getUserInfo();
		// The item itself is captured, not its position, so remove(photo) targets this photo even
		// if positions shift while the request runs.
		final KSingPhoto photo = (KSingPhoto) getItem(position);
		long photoId = photo.getId();
		String uid = (userinfo.getUid() + "");
		String sid = userinfo.getSessionId();
		String url = KSingUrls.buildDeletePhotoUrl(uid, sid, photoId);
		KSingDialogHelper.fetchDelayed(url,
				new FetchCallback() {

					@Override
					public void onSuccess(String result) {
						hideProgressDialog();
						if(mGalleryFragment.isReady()){
							try {
								JSONObject json = new JSONObject(result);
								String ret = json.getString("ret"); // 判断是否请求成功
								// The item is removed only when ret is "succ". info is shown as a
								// toast either way.
								if ("succ".equals(ret))
									remove(photo);
	
								String info = json.getString("info");
								ToastUtils2.show(info);
	
							} catch (JSONException e) {
								e.printStackTrace();
							} 
						}
					}

					@Override
					public void onFail(HttpResponse2 result) {
						hideProgressDialog();
						if(mGalleryFragment.isReady()){
							// On failure both a toast and a message dialog are shown.
							ToastUtils2.show(R.string.net_error);
							KSingDialogHelper.showMessageDialog(
									mContext,
									"网络异常，删除照片失败");
						}

					}
				});
	}
	
	
	/**
	 * 上传照片并且把照片加入到画廊中。
	 */
	public void uploadAndAddPhoto(Bitmap bitmap) {
		// A null or already-recycled bitmap does nothing, not even showing the dialog.
		if (bitmap != null && !bitmap.isRecycled()) {
			showProgressDialog();
			String filePath = saveCroppedImage(bitmap);
			// The bitmap is recycled right after saving, whether the save worked or not, so the
			// caller must not use it afterwards.
			bitmap.recycle();
			if (filePath == null) {
				hideProgressDialog();
				return;
			}
			uploadPhoto(filePath);
		}

	}

	private void addPhoto(KSingPhoto photo) {
		add(NORMAL, photo);
	}

	/**
	 * 对图片的点击事件。点击后，进入到大图预览界面
	 */
	private void browsePhoto(int position) {
		ArrayList<String> list = new ArrayList<String>();

		// Collects the urls of all real photos in grid order, skipping the sentinel.
		for (Object object : getItems()) {
			if (object instanceof KSingPhoto) {
				KSingPhoto photo = (KSingPhoto) object;
				if (!photo.getUrl().equals(NOT_URL))
					list.add(photo.getUrl());
			}
		}

		// Grid positions count the add button at index 0, so a tap at position 3 opens url index
		// 2. This holds only while the add item stays first.
		KSingNavigator.showPhotoBrowse(list, position - 1);
	}
	
	private View.OnClickListener mItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag was set from the third DialogButtonInfo argument. Tags other than PHOTO and
			// GALLERY are ignored.
			int tag = (Integer) v.getTag();
			switch (tag) {
			case PHOTO: {
				// mKwDialog is the dialog most recently built by showAddImageMenu.
				mKwDialog.dismiss();
				takePhoto();
				break;
			}
			case GALLERY: {
				mKwDialog.dismiss();
				openGallery();
				break;
			}
			}
		}
	};
}
