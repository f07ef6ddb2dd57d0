/*
 * Shows a directory browser in one of two modes chosen by isScan before the view is created: scan
 * mode lists folders plus audio files with checkboxes and publishes the chosen paths, and
 * save-path mode lists folders only and stores the current folder as the download path. Every
 * screen change builds a fresh FileListAdapter through showDirectory or showRootDirectory, and
 * mAdapter.mCurrentFile is the shared record of where the user is. Row taps and back clicks post
 * their navigation through ObserverManager. On Ice Cream Sandwich and later, onCreateView also
 * fills a map of storage volumes so that going back from a volume root leads to a list of the
 * available volumes.
 */
package cn.zenrevik.ui.settings;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.InputMethodUtil;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.SDCardUtils2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener;
import cn.zenrevik.ui.common.KwTitleBar.OnRightClickListener;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Finishes by calling FragmentControl.closeFragment after a scan selection, a saved path or the
 * title bar back button.
 */
public class SelectDirFragment extends BaseFragment {

	private static final String TAG = "SelectDirFragment";
	/**
	 * Set to the path strings of the checked entries when Start scan succeeds; it is static, so
	 * the result is still there after this fragment is closed.
	 */
	public static List selectedDirList = null;
	private TextView mCurrentPath;
	/**
	 * Must be set before onCreateView runs, which reads it to pick the title, the visible buttons
	 * and the start directory.
	 */
	public boolean isScan = false;
	private ImageView mBackToIcon;
	FileListAdapter mAdapter;
	private ListView mListView;
	CheckBox mSelectAllButton;
	TextView mStartScanTxt;
	TextView mSavePathTxt;
	LayoutInflater mInflaters;
	EditText mCreateFolder;
	/**
	 * Turned on only in onCreateView on API 14 and later; while false, the files map stays null
	 * and back navigation never reads it.
	 */
	boolean isUseNewPathStrategy = false;
	/**
	 * Maps each storage volume root File to a Boolean availability flag; newFiles holds the keys
	 * whose flag is true.
	 */
	HashMap files = null;
	List newFiles = null;

	/**
	 * Lists one directory, or a given list of roots, and records which rows are checked; selection
	 * changes also update the fragment's select-all checkbox.
	 */
	class FileListAdapter extends BaseAdapter implements OnClickListener {

		File mCurrentFile;
		private static final boolean HIDE_HIDDEN_DIR = true;
		private static final int MIN_MUSIC_FILE_SIZE = 100 * 1024;
		List mFiles;
		List mSelectedFiles = new ArrayList();

		public FileListAdapter(File currentDir) {
			mFiles = new Vector();
			init(currentDir);
		}

		/**
		 * Uses the caller's list as is, with no filtering or sorting, and leaves mCurrentFile
		 * unset, so the caller must assign it (showRootDirectory does).
		 */
		public FileListAdapter(List dirList) {
			mFiles = dirList;
		}

		/**
		 * Leaves the list empty when the directory is missing, is a file, or listFiles returns
		 * null (for example when it cannot be read).
		 */
		private void init(File currentDir) {
			this.mCurrentFile = currentDir;
			if (!currentDir.exists() || currentDir.isFile()) {
				return;
			}
			File fileAll[] = currentDir.listFiles(new FileFilter() {

				public boolean accept(File pathname) {
					return !isIgnoreFile(pathname);
				}
			});
			if (fileAll == null || fileAll.length == 0) {
				return;
			}
			// Puts directories before files, then falls back to File.compareTo path order; for
			// example a folder "z" is listed before a file "a.mp3".
			Comparator cmp = new Comparator<File>() {

				public int compare(File file1, File file2) {
					if (file1.isDirectory() && file2.isFile()) {
						return -1;
					}
					if (file1.isFile() && file2.isDirectory()) {
						return 1;
					}
					return file1.compareTo(file2);
				}
			};
			for (int i = 0; i < fileAll.length; i++) {
				// Without scan mode only directories are added; in scan mode the audio files that
				// passed isIgnoreFile are added as well.
				if (!isScan && fileAll[i].isDirectory() || isScan)
					mFiles.add(fileAll[i]);
			}
			Collections.sort(mFiles, cmp);

		}

		/**
		 * Keeps every visible directory and only visible regular files of at least 102400 bytes
		 * with an mp3, wma, ape, aac or flac extension, matched case-insensitively: "Song.MP3" at
		 * 200 KB is kept, while "a.mp3" at 50 KB or a file named "README" is dropped.
		 */
		final boolean isIgnoreFile(File file) {
			if (file.isHidden()) {
				return true;
			}
			if (file.isDirectory()) {
				return false;
			}
			if (!file.isFile()) {
				return true;
			}

			if (file.length() < MIN_MUSIC_FILE_SIZE) {
				return true;
			}

			String fileName = file.getName();
			int index = fileName.lastIndexOf(".");
			if (index == -1) {
				return true;
			}

			String ext = fileName.substring(index + 1).toLowerCase();
			if ("mp3".equals(ext) || "wma".equals(ext) || "ape".equals(ext)
					|| "aac".equals(ext) || "flac".equals(ext)) {
				return false;
			}

			return true;
		}

		/**
		 * Unchecking any single row also clears the select-all checkbox, because the list is then
		 * no longer fully selected.
		 */
		public void cancel(int position) {
			File file = (File) mFiles.get(position);
			if (mSelectedFiles.contains(file)) {
				mSelectedFiles.remove(file);
				mSelectAllButton.setChecked(false);
				notifyDataSetChanged();
			}
		}

		public void cancelAll() {
			if (mSelectedFiles.size() != 0) {
				mSelectedFiles.clear();
				notifyDataSetChanged();
			}
		}

		public int getCount() {
			return mFiles.size();
		}

		public Object getItem(int position) {
			return mFiles.get(position);
		}

		public long getItemId(int position) {
			return (long) position;
		}

		public List getSelectedFiles() {
			return mSelectedFiles;
		}

		public View getView(int position, View convertView, ViewGroup group) {

			ViewHolder viewholder;
			// A recycled view without a ViewHolder tag is inflated again, so the casts below
			// always get the expected holder.
			if (convertView == null || convertView.getTag() == null) {
				convertView = View.inflate(MainActivity.getInstance(),
						R.layout.navigate_list_item, null);
				viewholder = new ViewHolder();
				viewholder.filePathText = (TextView) convertView
						.findViewById(R.id.text_file_path);
				viewholder.fileTypeIcon = (ImageView) convertView
						.findViewById(R.id.icon_file_type);
				viewholder.selectButton = (CheckBox) convertView
						.findViewById(R.id.button_select);

				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			// 文字
			File file = (File) getItem(position);
			viewholder.filePathText.setText(file.getName());

			// 图标
			if (isScan) {
				// The row position is kept in the checkbox tag so onClick can find the file; the
				// checked state is reset from mSelectedFiles on every bind because recycled rows
				// keep their old state.
				viewholder.selectButton.setTag(position);
				viewholder.selectButton.setOnClickListener(this);
				viewholder.selectButton.setVisibility(View.VISIBLE);
				if (file.isDirectory()) {
					viewholder.fileTypeIcon
							.setImageResource(R.drawable.folder_ic);
				} else {
					viewholder.fileTypeIcon
							.setImageResource(R.drawable.scan_music);
				}
				viewholder.selectButton.setChecked(mSelectedFiles
						.contains(file));
			} else {
				viewholder.selectButton.setVisibility(View.INVISIBLE);
				if (file.isDirectory()) {
					viewholder.fileTypeIcon
							.setImageResource(R.drawable.folder_ic);
				} else {
					viewholder.fileTypeIcon
							.setImageResource(R.drawable.scan_music);
				}
			}
			return convertView;
		}

		public void onClick(View view) {
			if (view instanceof CheckBox) {
				CheckBox button = (CheckBox) view;
				// By the time onClick fires the CheckBox has already toggled, so isChecked gives
				// the state the user just chose.
				int position = ((Integer) button.getTag()).intValue();
				if (button.isChecked()) {
					select(position);
				} else {
					cancel(position);
				}
			}
		}

		public void select(int position) {
			File file = (File) mFiles.get(position);
			if (!mSelectedFiles.contains(file)) {
				mSelectedFiles.add(file);
				// The select-all box is checked once every listed entry is selected; the size
				// check keeps an empty list from counting as fully selected.
				if (mSelectedFiles.size() == mFiles.size()
						&& mSelectedFiles.size() > 0) {
					mSelectAllButton.setChecked(true);
				}
				notifyDataSetChanged();
			}
		}

		public void selectAll() {
			// Clears before addAll so no file is added twice when some rows were already checked.
			if (mSelectedFiles.size() != mFiles.size()) {
				mSelectedFiles.clear();
				mSelectedFiles.addAll(mFiles);
				notifyDataSetChanged();
			}
		}

	}

	class ViewHolder {
		TextView filePathText;
		ImageView fileTypeIcon;
		CheckBox selectButton;
	}

	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			if (mAdapter == null) {
				return;
			}
			// Only directories navigate; taps on files do nothing, and a position past the end of
			// the list is ignored.
			if (mAdapter.getCount() > position) {
				final File item = (File) mAdapter.getItem(position);
				if (item.isDirectory()) {
					ObserverManager.getInstance().post(new VersionedMessage() {

						public void call() {
							showDirectory(item);
						}
					});
				}
			}

		}
	};

	/**
	 * Returns false only when the name field is empty; otherwise it tries to create the folder
	 * under the current directory and returns true even when the folder already exists or cannot
	 * be made, after showing a toast. On success it opens the new folder.
	 */
	final boolean inputCheck() {
		boolean flag = true;
		if (mCreateFolder.getText() != null
				&& mCreateFolder.getText().toString().equals("")) {
			ToastUtils2.show(getString(R.string.directory_input_alert));
			flag = false;
		} else {
			File file = new File((new StringBuilder(
					mAdapter.mCurrentFile.getAbsolutePath())).append("/")
					.append(mCreateFolder.getText()).toString());
			if (!file.exists()) {
				if (!file.mkdirs())
					ToastUtils2.show(getString(R.string.directory_cannot_create));
				else
					showDirectory(file);
			} else {
				ToastUtils2.show(getString(R.string.directory_already_exist));
			}
		}
		return flag;
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@SuppressLint("NewApi")
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.rl_scan_selectdir_back:
			case R.id.scan_selectdir_back_icon:
				if (mAdapter != null) {
					ObserverManager.getInstance().post(new VersionedMessage() {

						public void call() {
							File e = mAdapter.mCurrentFile.getParentFile();
							// Back does nothing at the storage root. From a volume root it shows
							// the volume list, and from anywhere else it goes to the parent,
							// except from "/storage".
							if (mAdapter.mCurrentFile.equals(SDCardUtils2.getStorageRoot())) {
								return;
							}
							if (isUseNewPathStrategy
									&& files.containsKey(mAdapter.mCurrentFile)) {
								showRootDirectory(newFiles);

							} else if (e != null && !isStorageDir(mAdapter.mCurrentFile)) {
								showDirectory(e);
							}
						}
					});
				}
				break;
			case R.id.tv_start_scan:
				if (mAdapter != null) {
					Collection collection = mAdapter.getSelectedFiles();
					if (collection.size() == 0) {
						ToastUtils2.show(getString(R.string.directory_select));
					} else {
						List list = new ArrayList();
						File file;
						// The loop's update step adds file.getPath() after the body has assigned
						// file, so each selected File becomes one path string, in selection order.
						for (Iterator iterator = collection.iterator(); iterator
								.hasNext(); list.add(file.getPath()))
							file = (File) iterator.next();

						selectedDirList = list;
						FragmentControl.getInstance().closeFragment();
					}
				}
				break;
			case R.id.tv_save_path:
				// Only a writable current directory can become the save path; otherwise a toast
				// asks the user to choose another.
				if (!new File(mAdapter.mCurrentFile.getAbsolutePath())
						.canWrite()) {
					ToastUtils2.show(getString(R.string.directory_choose));
				} else {
					String newPath = mAdapter.mCurrentFile.getAbsolutePath();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						String path = PathUtils.getDir(1);
						if (newPath != null && !TextUtils.isEmpty(path)) {
							// A directory under PathUtils.getDir(1) is not saved; the dialog is
							// shown instead.
							if (newPath.startsWith(path)) {
								showSdNoWriteTip();
								break;
							}
						}
					}
					// Saves the path that was shown, which is the one the user navigated to, under
					// the "download" section and "save_path" key, then closes the screen.
					ConfigManager.set("download", "save_path",
							mAdapter.mCurrentFile.getAbsolutePath(), true);
					ToastUtils2.show(getString(R.string.directory_save_suc));
					FragmentControl.getInstance().closeFragment();
				}
				break;

			case R.id.check_all:
				// The checkbox has already toggled when this runs, so its new state decides
				// between selecting every row and clearing them all.
				if (mAdapter != null)
					if (mSelectAllButton.isChecked())
						mAdapter.selectAll();
					else
						mAdapter.cancelAll();
				break;
			default:
				break;
			}
		}
	};

	DialogInterface.OnClickListener mLsn1 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int btnIdx) {
		}
	};

	private OnTouchListener mOnTouchListener = new OnTouchListener() {

		public boolean onTouch(View view, MotionEvent event) {
			// Shows the pressed look by setting the text colour to -1 (opaque white as an ARGB
			// int) on press, and restores the resource colour on release.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				switch (view.getId()) {
				default:
					break;
				case R.id.tv_start_scan:
					mStartScanTxt.setTextColor(-1);
					break;

				case R.id.tv_save_path:
					mSavePathTxt.setTextColor(-1);
					break;
				}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				switch (view.getId()) {
				default:
					break;
				case R.id.tv_start_scan:
					mStartScanTxt.setTextColor(MainActivity.getInstance()
							.getResources()
							.getColor(R.color.kw_common_cl_white));
					break;
				case R.id.tv_save_path:
					mSavePathTxt.setTextColor(MainActivity.getInstance()
							.getResources()
							.getColor(R.color.kw_common_cl_white));
					break;
				}
			}
			// Returning false lets the view still handle the touch, so the click listener fires as
			// well.
			return false;
		}
	};

	/**
	 * True only for an existing directory whose absolute path is exactly "/storage".
	 */
	final boolean isStorageDir(File file) {
		if (file == null || !file.exists() || !file.isDirectory())
			return false;
		String path = file.getAbsolutePath();
		if (!TextUtils.isEmpty(path) && "/storage".equals(path))
			return true;
		return false;
	}

	final void showDirectory(File path) {
		// The back icon is hidden where there is no parent to go up to or at "/storage".
		if (path.getParent() == null || isStorageDir(path))
			mBackToIcon.setVisibility(View.GONE);
		else
			mBackToIcon.setVisibility(View.VISIBLE);
		mSelectAllButton.setChecked(false);
		FileListAdapter adapter = new FileListAdapter(path);
		mListView.setAdapter(adapter);
		mAdapter = adapter;
		mCurrentPath.setText(mAdapter.mCurrentFile.getAbsolutePath());
		// Select-all is offered only in scan mode and only when the list has entries.
		if (adapter.getCount() == 0 || !isScan)
			mSelectAllButton.setVisibility(View.GONE);
		else
			mSelectAllButton.setVisibility(View.VISIBLE);
	}

	final void showRootDirectory(List paths) {
		mSelectAllButton.setChecked(false);
		FileListAdapter adapter = new FileListAdapter(paths);
		mListView.setAdapter(adapter);
		mAdapter = adapter;
		// The volume list has no real directory of its own, so the storage root stands in as the
		// current folder; this also makes the back button stop here.
		mAdapter.mCurrentFile = SDCardUtils2.getStorageRoot();
		mCurrentPath.setText(mAdapter.mCurrentFile.getAbsolutePath());
		if (adapter.getCount() == 0 || !isScan)
			mSelectAllButton.setVisibility(View.GONE);
		else
			mSelectAllButton.setVisibility(View.VISIBLE);
	}

	final void showSdNoWriteTip() {
		KwDialog dlg = new KwDialog(getActivity(), -1);
		dlg.setOnlyTitle(R.string.alert_sdcard_limit);
		dlg.setOkBtn(R.string.alert_iknow, null);
		// The OK button has no listener, and the middle button runs mLsn3, which tries to use a
		// folder inside the app's own data area instead.
		dlg.setMidBtn(R.string.alert_use_default, mLsn3);
		dlg.show();
	}

	OnClickListener mLsn3 = new OnClickListener() {
		public void onClick(View v) {
			String sdcardPath = PathUtils.getDir(1);
			if (!TextUtils.isEmpty(sdcardPath)) {
				if (!sdcardPath.endsWith(File.separator)) {
					sdcardPath = sdcardPath + File.separator;
				}
				// Builds "<dir>/Android/data/<package name>/"; for example, a dir of "/mnt/ext"
				// gives "/mnt/ext/Android/data/<package name>/".
				String downloadPath = sdcardPath + "Android/data/" + App.getInstance().getPackageName()
						+ File.separator;
				File path = new File(downloadPath);
				// The path is saved only when the folder already exists; otherwise the code tries
				// to create it and shows a toast if mkdirs fails.
				if (path.exists()) {// 目录存在保存，不存在创建
					ConfigManager.set("download", "save_path", downloadPath, true);
					ToastUtils2.show(getString(R.string.directory_save_suc));
				} else {
					try {
						if (!path.mkdirs()) {
							ToastUtils2.show("外置存储卡不可写入文件，不能设置为下载目录！");
						}
					} catch (Exception e) {
					}
				}
			}
			// The fragment closes whether or not a path was saved.
			FragmentControl.getInstance().closeFragment();
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflaters = MainActivity.getInstance().getLayoutInflater();
		View rootView = inflater.inflate(R.layout.scan_navigate_select,
				container, false);
		rootView.setVisibility(View.VISIBLE);
		mCurrentPath = (TextView) rootView.findViewById(R.id.tv_current_path);
		mBackToIcon = (ImageView) rootView
				.findViewById(R.id.scan_selectdir_back_icon);
		RelativeLayout backToLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_scan_selectdir_back);
		mStartScanTxt = (TextView) rootView.findViewById(R.id.tv_start_scan);
		mSavePathTxt = (TextView) rootView.findViewById(R.id.tv_save_path);
		mStartScanTxt.setText(getString(R.string.directory_start_scan));
		mSelectAllButton = (CheckBox) rootView.findViewById(R.id.check_all);
		mListView = (ListView) rootView.findViewById(R.id.list_directory_files);
		backToLayout.setOnClickListener(mOnClickListener);
		mBackToIcon.setOnClickListener(mOnClickListener);
		mStartScanTxt.setOnClickListener(mOnClickListener);
		mStartScanTxt.setOnTouchListener(mOnTouchListener);
		mSavePathTxt.setOnClickListener(mOnClickListener);
		mSavePathTxt.setOnTouchListener(mOnTouchListener);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mSelectAllButton.setOnClickListener(mOnClickListener);
		KwTitleBar titleBar = (KwTitleBar) rootView
				.findViewById(R.id.rl_setting_header);
		titleBar.setBackListener(new OnBackClickListener() {
			public void onBackStack() {
				FragmentControl.getInstance().closeFragment();
			}
		});
		// Scan mode starts at external storage, hides the save button, and shows the empty view
		// when a folder has nothing to list.
		if (isScan) {
			titleBar.setMainTitle(getString(R.string.directory_local_scan));
			mSavePathTxt.setVisibility(View.GONE);
			showDirectory(Environment.getExternalStorageDirectory());
			View emptyView = rootView.findViewById(R.id.text_empty_view);
			mListView.setEmptyView(emptyView);

		} else {
			titleBar.setMainTitle(getString(R.string.setting_define_music_directory));
			titleBar.setRightIcon(R.drawable.new_song_dir_ic);
			titleBar.setRightListener(new OnRightClickListener() {

				public void onRightClick() {
					// Inflated with the activity's inflater into a new layout each time, so
					// mCreateFolder always points at the field in the dialog that is open.
					LinearLayout lay = (LinearLayout) mInflaters.inflate(
							R.layout.create_folder, null);
					mCreateFolder = (EditText) lay
							.findViewById(R.id.et_create_folder);
					mCreateFolder.setSelection(mCreateFolder.getText()
							.length());
					final KwDialog dialog = new KwDialog(MainActivity
							.getInstance());
					dialog.setTitle(R.string.alert_create_folder);
					dialog.setContentView(lay);
					dialog.setOkBtn(R.string.alert_confirm,
							new OnClickListener() {
								public void onClick(View v) {
									try {
										// Sets the dialog superclass's private "mShowing" field to
										// false before validating, and back to true only when
										// inputCheck returns true; if the field cannot be reached,
										// the error is printed and the handler goes on.
										Class cls = dialog.getClass()
												.getSuperclass();
										Field f = cls
												.getDeclaredField("mShowing");
										f.setAccessible(true);
										f.set(dialog, false);
									} catch (Exception ex1) {
										ex1.printStackTrace();
									}
									if (inputCheck()) {
										try {
											Class cls = dialog.getClass()
													.getSuperclass();
											Field f = cls
													.getDeclaredField("mShowing");
											f.setAccessible(true);
											f.set(dialog, true);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
										InputMethodUtil
												.hideSoftInputForView(mCreateFolder);
									}
								}
							});
					dialog.setCancelBtn(R.string.alert_cancel,
							new OnClickListener() {
								public void onClick(View v) {
									try {
										Class cls = dialog.getClass()
												.getSuperclass();
										Field f = cls
												.getDeclaredField("mShowing");
										f.setAccessible(true);
										f.set(dialog, true);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									InputMethodUtil
											.hideSoftInputForView(mCreateFolder);
								}
							});

					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					// The soft keyboard is toggled asynchronously after show(), so it opens once
					// the dialog is up.
					ObserverManager.getInstance().postAsync(
							new VersionedMessage() {
								public void call() {
									InputMethodUtil
											.toggleSoftInput(MainActivity
													.getInstance());
								}
							});
				}
			});

			mStartScanTxt.setVisibility(View.GONE);
			// The folder picker starts at the saved download path, or at PathUtils.getDir(103)
			// when none is saved. If that path does not exist, it uses PathUtils.getDir(21).
			File currPath = new File(ConfigManager.get(
					"download",
					"save_path",
					PathUtils.getDir(103)));
			if (!currPath.exists()) {
				currPath = new File(PathUtils.getDir(21));
			}
			showDirectory(currPath);

		}
		// Built after the first directory is shown, but before any back click can read files or
		// newFiles.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			isUseNewPathStrategy = true;
			files = SDCardUtils2.getVolumeStateMap(getActivity());
			newFiles = new ArrayList();
			Iterator it = files.entrySet().iterator();
			// 遍历hashMap HashMap<File, Boolean>
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				File key = ((File) entry.getKey());
				// The cast unboxes the map value, so a null value here would throw a
				// NullPointerException.
				boolean isAvailable = (Boolean) entry.getValue();
				if (isAvailable) {
					newFiles.add(key);
				}
			}
		}
		return rootView;
	}

	public void onDestroy() {
		super.onDestroy();
	}

}
