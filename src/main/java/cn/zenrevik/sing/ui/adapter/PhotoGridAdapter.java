/*
 * Backs an editable photo grid. Position 0 holds a placeholder whose url is "NOT_URL", drawn as an
 * add-photo tile; every later position is a real photo whose delete button shows in edit mode.
 * Clicks on the tile or a delete button pass a network check and reach GalleryClickListener. It
 * opens the limit dialog or the camera/album dialog, or sends a delete request. A bitmap handed to
 * onBitmapSelected is saved as a JPEG and uploaded, and PhotoRequestCallback inserts the result at
 * position 1. PhotoUploadCallback removes a photo after a successful delete. The progress dialog
 * is shown before each request and dismissed in the callbacks.
 */
package cn.zenrevik.sing.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.KwProgressDialog2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.uilib.dynamicgrid.DynamicGridAdapter;
import cn.zenrevik.base.uilib.dynamicgrid.DynamicGridView;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingPhoto;
import cn.zenrevik.sing.ui.fragment.user.KSingGalleryFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.KSingUploader;
import cn.zenrevik.sing.util.KSingDialogHelper;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingStatusCodes;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends DynamicGridAdapter implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	/**
	 * The pick dialog, package-visible so DialogButtonListener can dismiss it. It is replaced on
	 * every showPickDialog call.
	 */
	KwDialog dialog;

	Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	DynamicGridView gridView;
	/**
	 * Marker url that getItemViewType and previewPhoto use to tell the add tile from real photos.
	 */
	private final String placeholderUrl = "NOT_URL";
	private KSingPhoto placeholderPhoto = new KSingPhoto(0, placeholderUrl);
	/**
	 * One listener serves both pick-dialog buttons; it tells them apart by tag.
	 */
	private View.OnClickListener itemClickListener = new DialogButtonListener(this);
	KSingGalleryFragment galleryFragment;
	private ProgressDialog progressDialog;

	public PhotoGridAdapter(Context context, ImageLoader imageLoader, List objects, boolean hideList, DynamicGridView gridView, KSingGalleryFragment galleryFragment) {
		super(context, objects, 3);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.gridView = gridView;
		// Item clicks come back here so a tap on a photo opens the preview.
		gridView.setOnItemClickListener(this);
		this.galleryFragment = galleryFragment;
		// the "add photo" tile always sits at position 0
		this.add(0, placeholderPhoto);
	}

	void addPhoto(KSingPhoto photo) {
		// new photos go right after the "add photo" tile
		this.add(1, photo);
	}

	/**
	 * The delete url is built from the current user's id and key and the photo id. The photo
	 * object, not its position, goes to the callback, so removal still hits the right item if the
	 * list shifts before the reply.
	 */
	void deletePhoto(int position) {
		UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
		KSingPhoto photo = (KSingPhoto) getItem(position);
		String deleteUrl = KSingUrls.buildDeletePhotoUrl(userInfo.getUserId() + "", userInfo.getUserKey(), photo.getId());

		KSingDialogHelper.fetchDelayed(deleteUrl, new PhotoUploadCallback(this, photo));
	}
	
	private void uploadPhoto(String path) {
		UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
		String userId = userInfo.getUserId() + "";
		String userKey = userInfo.getUserKey();
		String url = KSingUrls.buildUploadPhotoUrl(userId, userKey);
		KSingUploader.getInstance().upload("photo", path, url, new PhotoRequestCallback(this));
	}
	
	/**
	 * Writes the bitmap as a quality-100 JPEG named by the current millisecond time. It returns
	 * the absolute path, or null on an IOException. The finally block closes the stream only when
	 * the try failed before closing and clearing it.
	 */
	private String saveBitmap(Bitmap bitmap) {
		String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
		File file = new File(PathUtils.getDir(9), fileName);
		FileOutputStream os = null;
		String result = null;
		try {
			os = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			os.close();
			os = null;
			result = file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				os = null;
			}
		}
		return result;
	}
	
	/**
	 * Builds the urls of real photos, skipping the placeholder. Because the placeholder sits at
	 * position 0, grid position p maps to index p-1. For example, tapping position 3 opens the
	 * browser at index 2, the third photo.
	 */
	private void previewPhoto(int position) {
		ArrayList<String> list = new ArrayList<String>();
		for (Object obj : getItems()) {
			if (obj instanceof KSingPhoto) {
				KSingPhoto  photo = (KSingPhoto) obj;
				if (!photo.getUrl().equals(placeholderUrl)) {
					list.add(photo.getUrl());
				}
			}
		}
		KSingNavigator.showPhotoBrowse(list, position - 1);
	}
	
	/**
	 * Shown once 31 items exist. Touching outside does not close it, so only the OK button
	 * dismisses it.
	 */
	final void showLimitDialog() {
		if (this.context == null) {
			return;
		}
    	KwDialog dlg = new KwDialog(this.context, 0);
    	dlg.setNoTitleBar();
    	dlg.setMessage("最多上传30张照片，先删除一些老照片再来秀更美的你哦~");
    	dlg.setOkBtn("", new DismissDialogListener(this, dlg));
    	dlg.setCanceledOnTouchOutside(false);
    	dlg.show();
    }
	
	/**
	 * Does nothing without a context. Otherwise it builds a title-less dialog with the camera and
	 * album buttons.
	 */
	final void showPickDialog() {
		if (this.context == null) {
			return;
		}
		this.dialog = new KwDialog(this.context);
		this.dialog.setTitleBarVisibility(View.GONE);
		
		// button tags: 17 takes a photo, 18 picks from the album
		List<DialogButtonInfo> btns = new ArrayList<DialogButtonInfo>();
		btns.add(new DialogButtonInfo("拍照", this.itemClickListener, 17));
		btns.add(new DialogButtonInfo("从手机相册选择", this.itemClickListener, 18));
		this.dialog.setupBottomVerticalButtons(btns);
		this.dialog.show();
	}

	final void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Resolving the intent first shows a toast when no app can handle it, instead of letting
		// startActivityForResult fail. The activity starts only while the fragment is ready, and
		// its result goes to the fragment under request code SingStatusCodes.STATUS_BUSY.
		if (App.getInstance().getApplicationContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
			ToastUtils2.showToast("");
		} else {
			if (this.galleryFragment.isReady()) {
				this.galleryFragment.startActivityForResult(intent, SingStatusCodes.STATUS_BUSY);
			}
		}
	}
	
	final void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
		Uri uri = Uri.fromFile(new File(PathUtils.getDir(9), fileName));
		// The camera writes to the EXTRA_OUTPUT uri, and its result intent need not carry that
		// path. The file name is therefore kept in config under ksing/pic_temp_mine_menu.
		ConfigManager.setString("ksing", "pic_temp_mine_menu", fileName, false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		if (App.getInstance().getApplicationContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
			ToastUtils2.showToast("");
		}
		else {
			if (this.galleryFragment.isReady()) {
				this.galleryFragment.startActivityForResult(intent, SingStatusCodes.STATUS_BUSY);
			}
		}
	}

	/**
	 * Builds one non-cancelable spinner dialog lazily and reuses it. The isShowing check keeps
	 * repeated calls from showing it twice.
	 */
	final void showProgress() {
		if (this.progressDialog == null) {
			this.progressDialog = new KwProgressDialog2(this.context);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setCancelable(false);
			this.progressDialog.setMessage("");
		}
		if (!this.progressDialog.isShowing()) {
			this.progressDialog.show();
		}
	}

	/**
	 * Any exception from dismiss, such as when the window is already gone, is logged so the
	 * calling callback keeps running.
	 */
	final void dismissProgress() {
		if (this.progressDialog != null) {
			try {
				this.progressDialog.dismiss();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Null or already recycled bitmaps are ignored. The bitmap is recycled right after saving, so
	 * the caller must not use it afterwards.
	 */
	public void onBitmapSelected(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			showProgress();
			String path = saveBitmap(bitmap);
			bitmap.recycle();
			uploadPhoto(path);
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 0 is the placeholder and type 1 a photo. With two view types, a recycled add tile
		// is never handed to a photo row, which needs the image and delete views in its holder.
		return placeholderUrl.equals(((KSingPhoto) this.getItem(position)).getUrl()) ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		PhotoViewHolder holder = null;
		// The add tile gets no child views in its holder and is clicked as a whole. A photo row
		// registers only its delete button for clicks.
		if (convertView == null) {
			holder = new PhotoViewHolder(this);
			if (viewType == 0) {
				convertView = inflater.inflate(R.layout.ksing_gallery_item_add, parent, false);
				convertView.setOnClickListener(this);
			} else {
				convertView = inflater.inflate(R.layout.ksing_gallery_item_image, parent, false);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete_btn);
				holder.deleteButton.setOnClickListener(this);
			}
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}
		KSingPhoto photo = (KSingPhoto) getItem(position);
		if (getItemViewType(position) == 1) {
			imageLoader.displayImage(photo.getUrl(), holder.image, DisplayOptions.create(R.drawable.ksing_gallery_default));
			if (gridView.isEditMode()) {
				holder.deleteButton.setVisibility(View.VISIBLE);
			} else {
				holder.deleteButton.setVisibility(View.GONE);
			}
			// The position is stored again on every bind, because a recycled button still carries
			// the position of its previous item.
			holder.deleteButton.setTag(R.id.tag_list_item_position, position);
		}
		if (viewType == 0) {
			convertView.setTag(R.id.dynamic, false);
		} else {
			convertView.setTag(R.id.dynamic, true);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Both the add tile and the delete buttons arrive here. The real work waits until
		// SingUtils.checkNetworkThen calls GalleryClickListener with the clicked view.
		SingUtils.checkNetworkThen(MainActivity.getInstance(), new GalleryClickListener(this, v));
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Taps on the add tile are skipped here because that tile's own click listener handles
		// them.
		if (getItemViewType(position) == 1) {
			previewPhoto(position);
		}
	}
}
