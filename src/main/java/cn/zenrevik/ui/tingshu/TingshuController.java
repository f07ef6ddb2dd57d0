package cn.zenrevik.ui.tingshu;

import android.view.View;

import java.io.File;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.recomapp.AppRecommendUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;

/**
 * The audiobook app's promotion: the search page's tip panel (tingshu_searchpanel, shown when a
 * search reply has hitadword=1) and the install prompt for long audio. The installer is kept in
 * the recommended-apps directory as tingshu.txt and renamed to tingshu.apk only to install it.
 */
public class TingshuController {
	private static final TingshuController instance = new TingshuController();

	private static final String SECTION = "tingshu";
	private static final String KEY_LAST_POP = "tingshu_lastpop_date";

	private boolean showTip = true;

	private TingshuController() {
	}

	public static TingshuController getInstance() {
		return instance;
	}

	private static File txtFile() {
		return new File(PathUtils.getDir(17) + "tingshu.txt");
	}

	private static File apkFile() {
		return new File(PathUtils.getDir(17) + "tingshu.apk");
	}

	/** The tip stays hidden for this run once the user closed it. */
	public void setShowTip(boolean show) {
		showTip = show;
	}

	/** Shows the search page's tip panel; called from the search thread. */
	public void showSearchAdTip() {
		final MainActivity activity = MainActivity.getInstance();
		if (!showTip || activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View panel = activity.findViewById(R.id.tingshu_searchpanel);
				if (panel != null) {
					panel.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/** Renames the kept installer to .apk; true when the .apk is there afterwards. */
	public boolean fileRenameToApk() {
		File apk = apkFile();
		if (!apk.exists()) {
			txtFile().renameTo(apk);
		}
		return apk.exists();
	}

	/** Renames the installer back to .txt. */
	public void fileRenameToTXT() {
		File apk = apkFile();
		if (apk.exists()) {
			apk.renameTo(txtFile());
		}
	}

	public void installTingshu() {
		AppRecommendUtils.instalApp(apkFile().getPath());
	}

	/**
	 * Long audio (the caller checks the length) offers the audiobook app's installer, when it is
	 * kept here; the time of the prompt is stored (CrowdFundingMgrImpl spaces its own prompt from
	 * it).
	 */
	public void checkPopInstallDialog(Music music) {
		final MainActivity activity = MainActivity.getInstance();
		if (music == null || activity == null || activity.isFinishing()
				|| !(txtFile().exists() || apkFile().exists())) {
			return;
		}
		if (!android.text.TextUtils.isEmpty(ConfigManager.getString(SECTION, KEY_LAST_POP, null))) {
			return;
		}
		ConfigManager.setString(SECTION, KEY_LAST_POP, new DateTime().toDateTimeString(), false);
		KwDialog dialog = new KwDialog(activity, -1);
		dialog.setOnlyTitle(music.name + "\n听书内容可以在听书应用里收听，要安装吗？");
		dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fileRenameToApk()) {
					installTingshu();
				} else {
					fileRenameToTXT();
				}
			}
		});
		dialog.setCancelBtn(R.string.alert_cancel, null);
		dialog.show();
	}
}
