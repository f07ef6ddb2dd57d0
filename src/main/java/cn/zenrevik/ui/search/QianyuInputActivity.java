/*
 * Voice-input screen that records speech through StreamingAudio and shows, in turn, recording,
 * processing, retry or result-list panels. It returns the chosen recognition text to the caller
 * with setResult. The audio side calls back through the QianyuInterface methods showProgress,
 * showError, showSRResult, showAnimation and setState, which switch panels by running Runnable
 * fields. The int field state is shared with CancelBtnClickListener and StartRecord and decides
 * what those buttons do. Each user action appends an XML fragment to userBehavior; onDestroy wraps
 * these fragments and uploads them.
 */
package cn.zenrevik.ui.search;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.live0.player.R;

import com.pachira.common.Common;
import com.pachira.common.QianyuInterface;
import com.pachira.common.Response;
import com.pachira.common.SRResult;
import com.pachira.common.SRResultList;
import com.pachira.platform.HttpGetRequest;
import com.pachira.platform.HttpMultipartRequest;
import com.pachira.platform.StreamingAudio;

import java.util.ArrayList;
import java.util.Iterator;

public class QianyuInputActivity extends ListActivity implements
		QianyuInterface {

	public static final String TAG = "QianyuInputActivity";

	public static final String FIRST_SR_RESULT = "firstSrResult";

	public static final String FIRST_SR_WEIGHT = "firstSrWeight";

	public static final String KEYWORD = "keyword";

	public static final String SR_RESULTS = "srResultStr";

	/**
	 * Key under which sendResultBack stores the weights array.
	 */
	public static final String SW_WDIGHTS = "srResultWeight";

	public static final String DISPLAY_STR = "displaystr";

	public static final int SR_RESULT_OK = 10000;

	/**
	 * Collects one <list .../> fragment per action; onDestroy uploads it only when it is longer
	 * than 5 characters.
	 */
	private String userBehavior = "";

	private String ophone = "OMS";

	/**
	 * Makes sure onWindowFocusChanged starts recording only on the first focus event.
	 */
	boolean firstRunning = true;

	/**
	 * Set when Build.MODEL, with spaces removed, contains "OMS"; it selects setOphoneUI instead of
	 * setRecordUI.
	 */
	boolean isOphone = false;

	AnimationDrawable animRecord;

	LayoutInflater mInflater;

	LinearLayout mainPanel;

	LinearLayout titlePanel;

	LinearLayout listPanel;

	LinearLayout voiceInput;

	LinearLayout recordPanel;

	LinearLayout noInitPanel;

	LinearLayout errPanel;

	LinearLayout retryPanel;

	LinearLayout processPanel;

	TextView mTitleText;

	TextView mHelpText;

	ImageView mMicrophoneImage;

	ImageView mProgressImage;

	Button mCancelBtn;

	Button mRetryBtn;

	String inputStr;

	String errStr;

	StreamingAudio streamAudio;

	/**
	 * Row selected in the list; the selection listener updates it and mShowSearchResultList resets
	 * it to 0.
	 */
	int position;

	SRResultList mSrList;

	int keywordId;

	/**
	 * Filtered alternatives that are shown in the list; list row indexes refer to this list, not
	 * to mSrList.
	 */
	ArrayList srStrings;

	/**
	 * Holds one of the Common state constants; the click listeners read it and write it directly.
	 */
	int state;

	/**
	 * Hides every panel and both buttons and clears the help text; each UI Runnable calls this
	 * first, so only the views it enables stay visible.
	 */
	final void inVisibleAll() {
		mCancelBtn.setVisibility(View.GONE);
		mRetryBtn.setVisibility(View.GONE);
		errPanel.setVisibility(View.GONE);
		titlePanel.setVisibility(View.GONE);
		mainPanel.setVisibility(View.GONE);
		noInitPanel.setVisibility(View.GONE);
		listPanel.setVisibility(View.GONE);
		retryPanel.setVisibility(View.GONE);
		errPanel.setVisibility(View.GONE);
		mHelpText.setText("");
		processPanel.setVisibility(View.GONE);
		recordPanel.setVisibility(View.GONE);
	}

	private void initListUI() {
		ListView l = getListView();
		l.clearChoices();
		l.setFocusableInTouchMode(false);
		l.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView adapterView, View view,
					int index, long lid) {
				position = index;
			}

			@Override
			public void onNothingSelected(AdapterView arg0) {
			}
		});
	}

	/**
	 * Selected codes passed in the shown code are: -1 cancel on the result list, -2 retry, -4
	 * cancel while recording, -5 cancel while processing, -6 automatic acceptance, otherwise the
	 * row index. For example, ("-1","-1","-4","","") appends <list resultId="-1" id="-1" selected
	 * ="-4" content="" newContent=""/>.
	 */
	final void setUserBehavior(String result_id, String list_id,
			String selected, String firstSrResult, String alternateStr) {
		userBehavior += "<list resultId=\"" + escapeXml(result_id) + "\" id=\""
				+ escapeXml(list_id) + "\" selected =\"" + escapeXml(selected) + "\" content=\""
				+ escapeXml(firstSrResult) + "\" newContent=\"" + escapeXml(alternateStr) + "\"/>";
	}

	// Escapes a value for use inside an XML attribute
	private static String escapeXml(String value) {
		// A null value stays null, and the concatenation in setUserBehavior writes it as the text
		// null.
		if (value == null) {
			return null;
		}
		// "&" is replaced first so the entities added by the later replacements are not escaped
		// again. For example, a<b&" becomes a&lt;b&amp;&quot;.
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Chooses the title by comparing errStr with a fixed literal and shows errStr as help text. An
	 * empty errStr is replaced by a fixed message. The literal that showSRResult assigns after a
	 * failed local recognition shows retryPanel; any other error shows errPanel.
	 */
	private Runnable setRetryUI = new VersionedMessage() {

		@Override
		public void call() {
			inVisibleAll();
			titlePanel.setVisibility(View.VISIBLE);
			if (errStr.equals("系统没有初始化，稍后再用")) {
				mTitleText.setText(getString(R.string.voicesearch_sysInitStr));
			} else {
				mTitleText
						.setText(getString(R.string.voicesearch_retryPromptStr));
			}
			mainPanel.setVisibility(View.VISIBLE);
			mCancelBtn.setVisibility(View.VISIBLE);
			// The recording animation may not exist or may not be running when an error arrives,
			// hence the check.
			if (animRecord != null && animRecord.isRunning()) {
				animRecord.stop();
			}
			mRetryBtn.setVisibility(View.VISIBLE);

			mHelpText.setVisibility(View.VISIBLE);
			mHelpText.setText(errStr);
			if ("".equals(errStr)) {
				mHelpText.setText("网络传输失败");
			}
			if ("识别失败".equals(errStr)) {
				retryPanel.setVisibility(View.VISIBLE);
			} else {
				errPanel.setVisibility(View.VISIBLE);
			}
		}
	};

	private Runnable setProcessUI = new VersionedMessage() {

		@Override
		public void call() {
			inVisibleAll();
			titlePanel.setVisibility(View.VISIBLE);

			mTitleText.setText(getString(R.string.voicesearch_process));

			mHelpText.setText(getString(R.string.voicesearch_processStr2));
			// Expects animRecord to have been set by setRecordUI or setOphoneUI before processing
			// starts.
			animRecord.stop();
			mainPanel.setVisibility(View.VISIBLE);
			// Setting PROCESS here makes a later cancel count as a processing cancel (code -5).
			state = Common.PROCESS;
			processPanel.setVisibility(View.VISIBLE);
			final AnimationDrawable animProgress = (AnimationDrawable) mProgressImage
					.getDrawable();
			mProgressImage.setImageDrawable(animProgress);
			if (!animProgress.isRunning()) {
				// The progress animation is started 200 ms later through ObserverManager, and only
				// when it is not already running.
				ObserverManager.getInstance().postDelayed(200, new VersionedMessage() {

					@Override
					public void call() {
						animProgress.start();
					}
				});
			}
			mCancelBtn.setVisibility(View.VISIBLE);
		}
	};

	Runnable setOphoneUI = new VersionedMessage() {

		@Override
		public void call() {
			inVisibleAll();
			titlePanel.setVisibility(View.VISIBLE);
			mainPanel.setVisibility(View.VISIBLE);
			mMicrophoneImage.setBackgroundResource(R.anim.pachira_recording);
			mMicrophoneImage.setVisibility(View.VISIBLE);
			animRecord = (AnimationDrawable) mMicrophoneImage
					.getBackground();
			// setRecordUI replaces this view after 2000 ms; mHandler's handleMessage is empty, so
			// only the posted Runnable does any work.
			mHandler.postDelayed(setRecordUI, 2000);
		}
	};

	Runnable setRecordUI = new VersionedMessage() {

		@Override
		public void call() {
			inVisibleAll();
			titlePanel.setVisibility(View.VISIBLE);

			mTitleText.setText(inputStr);

			mHelpText.setText(getString(R.string.voicesearch_hintStr));
			mainPanel.setVisibility(View.VISIBLE);

			mMicrophoneImage.setBackgroundResource(R.anim.pachira_recording);

			recordPanel.setVisibility(View.VISIBLE);
			// view anim
			animRecord = (AnimationDrawable) mMicrophoneImage
					.getBackground();

			mCancelBtn.setVisibility(View.VISIBLE);
			// When streaming or silence mode is on, the animation is left stopped here;
			// showAnimation starts it later through startAnimation.
			if (!Common.streaming && !Common.silence) {
				animRecord.start();
			}
		}
	};

	private Runnable startAnimation = new VersionedMessage() {

		@Override
		public void call() {
			animRecord.start();
		}
	};

	private Runnable mNoInitUIRunnable = new VersionedMessage() {

		@Override
		public void call() {
			inVisibleAll();
			titlePanel.setVisibility(View.VISIBLE);
			mTitleText.setText(R.string.voicesearch_sysErrStr);
			noInitPanel.setVisibility(View.VISIBLE);
			mCancelBtn.setVisibility(View.VISIBLE);
		}

	};

	/**
	 * Rebuilds srStrings from mSrList, keeping only entries that pass isShown, then installs an
	 * adapter that writes each string into text1 of the listitem layout and selects row 0.
	 */
	Runnable mShowSearchResultList = new VersionedMessage() {

		@Override
		public void call() {
			inVisibleAll();
			titlePanel.setVisibility(View.VISIBLE);
			listPanel.setVisibility(View.VISIBLE);
			mTitleText.setText(R.string.voicesearch_confirmSrResult);
			mCancelBtn.setVisibility(View.VISIBLE);

			mRetryBtn.setVisibility(View.VISIBLE);
			if (mSrList != null) {
				ArrayList strings = mSrList.getStrings();
				// When mSrList has no strings, srStrings keeps its previous value.
				if (strings != null && strings.size() > 0) {
					srStrings = new ArrayList();
					for (Iterator it = strings.iterator(); it.hasNext();) {
						String s = (String) it.next();
						if (isShown(s)) {
							srStrings.add(s);
						}
					}
				}

				setListAdapter(new ArrayAdapter<String>(
								QianyuInputActivity.this, R.layout.listitem,
								srStrings) {

							@Override
							public View getView(int position,
									View convertView, ViewGroup parent) {
								// When convertView is not null, we can reuse it
								// directly, there is
								// no need
								// to re-inflate it. We only inflate a new View
								// when the convertView
								// supplied
								// by ListView is null.
								if (convertView == null) {
									// Inflation depends on mInflater, which onCreate assigns.
									convertView = mInflater.inflate(
											R.layout.listitem, null);
								}

								TextView tv = (TextView) convertView.
										findViewById(android.R.id.text1);
								tv.setText(getItem(position));
								tv.setSelected(false);
								return convertView;
							}
						});

				position = 0;
				getListView().setFocusable(true);
				getListView().setFocusableInTouchMode(true);
				setSelection(position);
			}
		}
	};

	/**
	 * Binds the layout views and wires cancel to CancelBtnClickListener and retry to StartRecord;
	 * both listeners keep this activity and change its fields.
	 */
	private void setupUI() {
		mainPanel = (LinearLayout) findViewById(R.id.qianyu_voice_input_main_panel);
		noInitPanel = (LinearLayout) findViewById(R.id.qianyu_voice_input_noinit_panel);
		retryPanel = (LinearLayout) findViewById(R.id.retry_panel);
		mTitleText = (TextView) findViewById(R.id.titleId);
		listPanel = (LinearLayout) findViewById(R.id.qianyu_voice_input_list_panel);
		voiceInput = (LinearLayout) findViewById(R.id.voice_input);
		recordPanel = (LinearLayout) findViewById(R.id.record_panel);
		titlePanel = (LinearLayout) findViewById(R.id.qianyu_voice_input_title_panel);
		mMicrophoneImage = (ImageView) findViewById(R.id.anim_image);
		errPanel = (LinearLayout) findViewById(R.id.err_panel);
		processPanel = (LinearLayout) findViewById(R.id.process_panel);
		mCancelBtn = (Button) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new CancelBtnClickListener(this));
		mRetryBtn = (Button) findViewById(R.id.retry_record);
		mRetryBtn.setOnClickListener(new StartRecord(this));
		mHelpText = (TextView) findViewById(R.id.help_info);
		mProgressImage = (ImageView) findViewById(R.id.progress_image);
		Common.bgEnergy = -1;
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logInfo(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// The extras must be present: DISPLAY_STR is appended to the input prompt, and KEYWORD
		// becomes keywordId.
		Bundle extras = getIntent().getExtras();

		inputStr = getString(R.string.voicesearch_inputStr)
				+ extras.getString(DISPLAY_STR);

		String model = Build.MODEL;
		model = model.replaceAll(" ", "").trim();
		if (model.indexOf(ophone) != -1) {
			isOphone = true;
		}

		String keyword = extras.getString(KEYWORD);
		// An absent keyword gives 0; non-numeric text makes the Integer constructor throw
		// NumberFormatException.
		if (keyword != null)
			keywordId = new Integer(keyword);
		else
			keywordId = 0;
		setContentView(R.layout.qianyu_voice_input);
		firstRunning = true;
		state = Common.NONE;
		setupUI();
		initListUI();
		mTitleText.setText(inputStr);
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onDestroy() {
		AppLogger.logInfo(TAG, "onDestroy");
		super.onDestroy();
		// The length check skips the upload when no entry was appended, because every appended
		// entry is far longer than 5 characters.
		if (userBehavior.length() > 5) {
			userBehavior = "<pachira><lists>" + userBehavior
					+ "</lists></pachira>";
			AppLogger.logInfo(TAG, userBehavior);

			// getBytes() encodes with the platform default charset.
			byte[] data = userBehavior.getBytes();
			HttpMultipartRequest req = new HttpMultipartRequest(null,
					"user_selection", data, -1, Common.appId);
			new Thread(req).start();
		}

		new Cleanup(this).start();
		state = Common.NONE;
		// Until the keyword list is initialized, this requests the app's keyword ids, with this
		// activity and Common.getKeywordList passed to HttpGetRequest.
		if (!Common.initKeyword) {
			String serviceName = "keyword/getallids/aid/" + Common.appId + "/";
			try {
				HttpGetRequest req = new HttpGetRequest(serviceName,
						QianyuInputActivity.this, Common.getKeywordList);
				new Thread(req).start();
			} catch (Exception e) {
				AppLogger.logException(e);
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position is a row of srStrings. clickPosition is position + 1, so row 0 sends 1, which
		// keeps it apart from 0 (automatic acceptance) and from the negative cancel codes.
		String selected = new Integer(position).toString();
		String firstSrResult = (String) srStrings.get(position);
		sendResultBack(SR_RESULT_OK, firstSrResult, 100, position + 1);
		// finish() inside sendResultBack only schedules destruction, so the entry appended here
		// still reaches onDestroy's upload.
		if (mSrList != null) {
			SRResult r = mSrList.getSRResult(toResultIndex(position));
			setUserBehavior(r.getResultId(), r.getListId(), selected,
					firstSrResult, "");
		}
	}

	// Maps a row of the shown list back to its index in the unfiltered result list
	private int toResultIndex(int shown) {
		// For example, with strings ["a", "", "b"] and shown = 1: index 0 makes kept 0, index 1 is
		// skipped, index 2 makes kept 1, so the method returns 2. If no entry matches, shown is
		// returned unchanged.
		ArrayList strings = mSrList.getStrings();
		int kept = -1;
		for (int i = 0; strings != null && i < strings.size(); i++) {
			String s = (String) strings.get(i);
			if (isShown(s) && ++kept == shown) {
				return i;
			}
		}
		return shown;
	}

	// Null, empty and single-space alternatives are not listed
	private static boolean isShown(String s) {
		return s != null && !"".equals(s) && !" ".equals(s);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On the first focus, an uninitialized system gets the no-init panel and SYSTEMNOTINIT
		// state. Otherwise a new StreamingAudio starts recording and the record or Ophone panel is
		// shown.
		if (firstRunning) {
			if (!Common.initSystem) {
				state = Common.SYSTEMNOTINIT;
				runOnUiThread(mNoInitUIRunnable);
			} else {
				streamAudio = new StreamingAudio(QianyuInputActivity.this,
						keywordId, Common.appId);
				if (!isOphone) {
					runOnUiThread(setRecordUI);
				} else {
					runOnUiThread(setOphoneUI);
				}
				streamAudio.startRecording();
			}

			firstRunning = false;
			// voiceInput becomes visible 400 ms after the first focus, whichever branch ran.
			ObserverManager.getInstance().postDelayed(400, new VersionedMessage() {

				@Override
				public void call() {
					voiceInput.setVisibility(View.VISIBLE);
				}
			});

		}
	}

	/**
	 * Java picks an overload by the argument's static type, so calls that pass the Runnable-typed
	 * fields above go to Activity.runOnUiThread; only an argument declared as VersionedMessage
	 * reaches this method.
	 */
	public void runOnUiThread(VersionedMessage messager) {
		ObserverManager.getInstance().post(messager);
	}

	public void sendResultBack(int retCode, String firstSRResult,
			int firstSRResultWeight, int clickPosition) {
		Intent i = new Intent();

		// Only SR_RESULT_OK attaches extras: the chosen text, its weight, and every string and
		// weight from mSrList. Other codes return an empty Intent, and every call finishes the
		// activity.
		if (retCode == SR_RESULT_OK) {
			String[] srResultStr = mSrList.getStringArray();
			int[] srResultsWeight = mSrList.getWeights();
			i.putExtra(FIRST_SR_RESULT, firstSRResult);
			i.putExtra(FIRST_SR_WEIGHT, firstSRResultWeight);
			i.putExtra(SR_RESULTS, srResultStr);
			i.putExtra(SW_WDIGHTS, srResultsWeight);
		}
		setResult(retCode, i);
		finish();
	}

	public void setState(int state) {
		this.state = state;
	}

	public void showAnimation() {
		runOnUiThread(startAnimation);
	}

	public void showError(String error) {
		AppLogger.logInfo(TAG, "showError:" + error);
		// Once results have been reached, a late error is ignored so that it does not replace the
		// result screen.
		if (state != Common.RESULT) {
			errStr = error;
			state = Common.RETRY;
			runOnUiThread(setRetryUI);
		}

	}

	public void showProgress() {
		runOnUiThread(setProcessUI);
	}

	public void showSRResult(Response response, boolean isUseLocal) {
		errStr = "";
		// A nonzero response state leads to the retry screen only for a local result; a remote
		// failure changes nothing.
		if (response.getState() != 0) {
			if (isUseLocal) {
				errStr = "识别失败";
				state = Common.RETRY;
				runOnUiThread(setRetryUI);
			}
		} else {
			// A local result replaces mSrList; a remote one appends its non-null entries to the
			// existing mSrList.
			if (isUseLocal) {
				mSrList = (SRResultList) response.getResult();
			} else {
				SRResultList SR = (SRResultList) response.getResult();
				SRResult srResult;
				for (int i = 0; i < SR.getSize(); i++) {
					srResult = SR.getSRResult(i);
					if (srResult == null) {
						continue;
					}
					mSrList.addList(srResult);
				}
			}
			int serverWeight = 0;
			SRResult sr = mSrList.getSRResult(0);
			serverWeight = sr.getWeight();
			// The top entry is accepted without asking when its weight reaches Common.srThreshold.
			// For example, weight 80 against threshold 70 is sent back with selected -6 and
			// clickPosition 0; at weight 60 the list is shown instead.
			if (serverWeight >= Common.srThreshold) {
				String result_id = sr.getResultId();
				String list_id = sr.getListId();
				setUserBehavior(result_id, list_id, "-6", sr.getResult(), "");
				sendResultBack(SR_RESULT_OK, sr.getResult(), serverWeight, 0);
				state = Common.RESULT;
			} else {
				state = Common.RESULT;
				runOnUiThread(mShowSearchResultList);
			}
		}
	}

}
