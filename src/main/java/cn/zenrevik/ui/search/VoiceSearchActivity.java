/*
 * Records speech with a USCRecognizer and returns a search keyword to the calling activity.
 * onCreate binds the views and sets up the recognizer, and every onResume shows the recording
 * panel and starts a fresh session. Text chunks from onResult accumulate in mResult. When
 * recording stops, because of the finish button or a voice-activity timeout, the loading panel
 * shows. onEnd then either shows the retry panel or passes the text to a VoiceSearchRunner on a
 * network thread. Its callback picks the first non-empty field and finishes with SR_RESULT_OK and
 * the keyword under FIRST_SR_RESULT, or with code 0.
 */
package cn.zenrevik.ui.search;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.kwactivity.KwActivity;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.search.VoiceSearchResult;
import cn.zenrevik.mod.search.VoiceSearchRunner;
import cn.zenrevik.mod.search.VoiceSearchRunner.VoiceSearchResultCallback;
import cn.zenrevik.ui.common.KwDialog;
import cn.yunzhisheng.common.USCError;
import cn.yunzhisheng.pro.USCRecognizer;
import cn.yunzhisheng.pro.USCRecognizerListener;

import java.util.ArrayList;
import java.util.List;

public class VoiceSearchActivity extends KwActivity implements OnClickListener {

    /**
     * Result code for a usable keyword; failures return 0 instead.
     */
    public static final int SR_RESULT_OK = 10001;

    /**
     * Intent extra key carrying the chosen keyword back to the caller.
     */
    public static final String FIRST_SR_RESULT = "firstSrResult";

    /**
     * statue moves from idle to recording in onRecognizerStart, then to recognizing in
     * onRecordingStop, and back to idle in onEnd, on cancel and in onPause.
     */
    enum AsrStatus {
        idle, recording, recognizing
    }

    /**
     * Labels matching arraySample by index.
     */
    private static String[] arraySampleStr = { "RATE_16K  ", "RATE_8K  " };

    /**
     * Engine names passed to setEngine, chosen by the index in currentDomain.
     */
    private static String[] arrayDomain = { "general",// 通用
            "poi",// 地名
            "song",// 歌名
            "movietv",// 视频
            "medical"// 医药领域
            };

    /**
     * Labels matching arrayDomain by index.
     */
    private static String[] arrayDomainChina = { "通用识别  ", "地名识别  ", "歌名识别  ",
            "影视名识别  ", "医药领域识别  " };

    /**
     * Sample rates in Hz; startRecord passes arraySample[currentSample], so index 0 gives 16000.
     */
    private static int[] arraySample = { 16000, 8000 };

    /**
     * Static index, so it is shared by every instance of this activity.
     */
    private static int currentSample = 0;

    private static int currentDomain = 2; // default song domain

    private static final String APP_KEY = "YOUR_USC_APP_KEY";

    private static final String TAG = "VoiceSearchActivity";

    private AnimationDrawable animRecord;

    private LinearLayout noInitPanel;

    private LinearLayout retryPanel;

    private LinearLayout recordPanel;

    private LinearLayout processPanel;

    private LinearLayout listPanel;

    private LinearLayout errPanel;

    private LinearLayout titlePanel;

    private LinearLayout mainPanel;

    private LinearLayout voiceInput;

    private TextView mHelpText;

    private TextView mTitleText;

    AsrStatus statue = AsrStatus.idle;

    private Button mCancelBtn;

    private Button mCancelOnlyBtn;

    Button mFinishBtn;

    private Button mRetryBtn;

    private LayoutInflater mInflater;

    /**
     * Stays null if construction fails; the show methods, startRecord, stopRecord and onPause
     * check initSuccess before using it.
     */
    private USCRecognizer mRecognizer = null;

    /**
     * A new builder is created on each startRecord. It is set to null after a failed session, so
     * onResult stops appending until the next start.
     */
    StringBuilder mResult = null;

    VoiceSearchRunner voiceSearchRunner = null;

    private ImageView mRecordImage;

    private ImageView mProgressImage;

    /**
     * Set only after the recognizer is built; while false the show methods, startRecord,
     * stopRecord and onPause leave the views and recognizer untouched.
     */
    private boolean initSuccess = false;

    private ArrayList srStrings;

    private void initRecognizer() {
        // Construction can throw, so any Throwable is caught and a dialog is shown that cannot be
        // dismissed by back or an outside touch. Its only button closes the activity, and
        // initSuccess stays false.
        try {
            mRecognizer = new USCRecognizer(this, APP_KEY);
        } catch (Throwable e) {
            KwDialog dialog = new KwDialog(this, -1);
            dialog.setOnlyTitle(R.string.alert_voice_init_error);
            dialog.setOkBtn(R.string.alert_confirm, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            return;
        }
        initSuccess = true;
        // 设置录音监听器，监听语音识别的回调信息
        mRecognizer.setListener(new USCRecognizerListener() {

            public void onRecognizerStart() {
                log_v("onRecognizerStart");
                // The finish button is enabled only once the recognizer reports it has started.
                mFinishBtn.setEnabled(true);
                statue = AsrStatus.recording;
            }

            public void onEnd(USCError error) {
                log_v("onEnd");
                statue = AsrStatus.idle;
                // On an error the collected text is discarded and the user is offered a retry
                // instead of a search.
                if (error != null) {
                    // 若某次识别有错误
                    showRetryView();
                    // clear last result
                    mResult = null;
                }
                else {
                    // Non-empty text is resolved by the runner. The callback checks key, song,
                    // artist, then content, and returns the first non-empty one. For example, with
                    // an empty key and a non-empty song, the song text is returned. A null result
                    // or all-empty fields finish with code 0.
                    if (mResult != null && StringUtils2.isNotEmpty(mResult.toString())) {
                        voiceSearchRunner = new VoiceSearchRunner(mResult.toString(), new VoiceSearchResultCallback() {

                            @Override
                            public void onCallback(VoiceSearchResult result) {
                                if (result == null) {
                                    sendResultBack(0, null);
                                }
                                else {
                                    if (StringUtils2.isNotEmpty(result.getKey())) {
                                        sendResultBack(SR_RESULT_OK, result.getKey());
                                    }
                                    else if (StringUtils2.isNotEmpty(result.getSong())) {
                                        sendResultBack(SR_RESULT_OK, result.getSong());
                                    }
                                    else if (StringUtils2.isNotEmpty(result.getArtist())) {
                                        sendResultBack(SR_RESULT_OK, result.getArtist());
                                    }
                                    else if (StringUtils2.isNotEmpty(result.getContent())) {
                                        sendResultBack(SR_RESULT_OK, result.getContent());
                                    }
                                    else {
                                        sendResultBack(0, null);
                                    }
                                }
                            }
                        });
                        // The lookup runs on a NET-type thread from TaskExecutor rather than on
                        // the callback's thread.
                        TaskExecutor.runThread(ThreadType.NET, voiceSearchRunner);
                    }
                    else {
                        // 识别结果为空
                        showRetryView();

                    }
                }
            }

            public void onUpdateVolume(int level) {
            }

            // Every chunk is appended whether or not isLast is set; a null mResult silently drops
            // it.
            public void onResult(String result, boolean isLast) {
                if (mResult != null) {
                    mResult.append(result);
                }
            }

            // Recording has stopped but recognition is still under way, so the progress panel
            // replaces the recording panel.
            public void onRecordingStop(List list) {
                log_v("onRecordingStop");
                showLoadingView();
                statue = AsrStatus.recognizing;
            }

            public void onUploadUserData(USCError error) {
                log_v("onUploadUserData");
            }

            // A voice-activity timeout ends recording the same way the finish button does.
            public void onVADTimeout() {
                log_v("onVADTimeout");
                stopRecord();
            }

            public void onSpeechStart() {
                log_v("onSpeakStart");
            }
        });
    }

    final void log_v(String action) {
        // Logs under the fixed tag "demo", not under TAG.
        Log.v("demo", action);
    }

    /**
     * Shows only the progress panel and the cancel-only button. If the progress animation is not
     * already running, it is started 200 ms later through ObserverManager rather than at once.
     */
    final void showLoadingView() {
        if (initSuccess) {
            mTitleText.setText(R.string.voicesearch_loading);
            recordPanel.setVisibility(View.GONE);
            processPanel.setVisibility(View.VISIBLE);
            retryPanel.setVisibility(View.GONE);
            mCancelOnlyBtn.setVisibility(View.VISIBLE);
            mFinishBtn.setVisibility(View.GONE);
            mRetryBtn.setVisibility(View.GONE);
            mCancelBtn.setVisibility(View.GONE);
            final AnimationDrawable drawable = (AnimationDrawable) mProgressImage.getDrawable();
            mProgressImage.setImageDrawable(drawable);
            if (!drawable.isRunning()) {
                ObserverManager.getInstance().runDelayed(200, new VersionedMessage() {

                    @Override
                    public void call() {
                        drawable.start();
                    }
                });
            }
        }
    }

    /**
     * Shows the recording panel with the finish and cancel buttons, and starts the record
     * animation after the same 200 ms delay if it is idle.
     */
    private void showRecordingView() {
        if (initSuccess) {
            mTitleText.setText(R.string.voicesearch_recording);
            recordPanel.setVisibility(View.VISIBLE);
            processPanel.setVisibility(View.GONE);
            retryPanel.setVisibility(View.GONE);
            mCancelOnlyBtn.setVisibility(View.GONE);
            mFinishBtn.setVisibility(View.VISIBLE);
            mRetryBtn.setVisibility(View.GONE);
            mCancelBtn.setVisibility(View.VISIBLE);
            final AnimationDrawable drawable = (AnimationDrawable) mRecordImage.getDrawable();
            mRecordImage.setImageDrawable(drawable);
            if (!drawable.isRunning()) {
                ObserverManager.getInstance().runDelayed(200, new VersionedMessage() {

                    @Override
                    public void call() {
                        drawable.start();
                    }
                });
            }
        }
    }

    /**
     * Shows the retry panel with the retry and cancel buttons; no animation is started.
     */
    final void showRetryView() {
        if (initSuccess) {
            mTitleText.setText(R.string.voicesearch_retry);
            recordPanel.setVisibility(View.GONE);
            processPanel.setVisibility(View.GONE);
            retryPanel.setVisibility(View.VISIBLE);
            mCancelOnlyBtn.setVisibility(View.GONE);
            mFinishBtn.setVisibility(View.GONE);
            mRetryBtn.setVisibility(View.VISIBLE);
            mCancelBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.record_finish:
            // stop record and recognize
            stopRecord();
            break;
        // Retry resets the panels and begins a new session, which gets a fresh result buffer.
        case R.id.retry_record:
            // enter recording panel, start record
            showRecordingView();
            startRecord();
            break;
        // Both cancel buttons finish without calling setResult, so the caller receives
        // RESULT_CANCELED.
        case R.id.cancel:
            statue = AsrStatus.idle;
            mRecognizer.cancel();
            finish();
            break;
        case R.id.cancel_only:
            statue = AsrStatus.idle;
            mRecognizer.cancel();
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hivoivce);

        mainPanel = (LinearLayout) findViewById(R.id.hivoice_input_main_panel);
        retryPanel = (LinearLayout) findViewById(R.id.retry_panel);
        mTitleText = (TextView) findViewById(R.id.titleId);
        voiceInput = (LinearLayout) findViewById(R.id.voice_input);
        recordPanel = (LinearLayout) findViewById(R.id.record_panel);

        titlePanel = (LinearLayout) findViewById(R.id.hivoice_input_title_panel);
        processPanel = (LinearLayout) findViewById(R.id.process_panel);
        mCancelBtn = (Button) findViewById(R.id.cancel);
        mCancelBtn.setOnClickListener(this);
        mRetryBtn = (Button) findViewById(R.id.retry_record);
        mRetryBtn.setOnClickListener(this);
        mFinishBtn = (Button) findViewById(R.id.record_finish);
        mFinishBtn.setOnClickListener(this);
        mCancelOnlyBtn = (Button) findViewById(R.id.cancel_only);
        mCancelOnlyBtn.setOnClickListener(this);

        mRecordImage = (ImageView) findViewById(R.id.anim_image);
        mProgressImage = (ImageView) findViewById(R.id.progress_image);
        // The recognizer is set up after every view is bound, because its callbacks and the
        // failure path touch those views.
        initRecognizer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground cancels any session in progress; onResume later starts a new one.
        if (initSuccess) {
            statue = AsrStatus.idle;
            mRecognizer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this activity always restarts recording from
        // scratch.
        showRecordingView();
        startRecord();
    }

    /**
     * SR_RESULT_OK stores the keyword in FIRST_SR_RESULT and logs a success, and code 0 logs a
     * failure. Any code is then set as the result, with an intent that may be empty, and the
     * activity finishes.
     */
    public void sendResultBack(int resultCode, String resultStr) {
        Intent intent = new Intent();
        if (resultCode == SR_RESULT_OK) {
            intent.putExtra(FIRST_SR_RESULT, resultStr);
            EventStatistics.onVoiceSearchSuccess(this);
        }
        else if (resultCode == 0) {
            // 识别不理想
            EventStatistics.onVoiceSearchFail(this);
        }
        setResult(resultCode, intent);
        finish();
    }

    public void startRecord() {
        // The start event is counted even when initialisation failed and no recording begins.
        EventStatistics.onVoiceSearchStart(this);
        if (initSuccess) {
            // Sample rate and engine are applied before start; with the static defaults that is
            // arraySample[0] and arrayDomain[2].
            mRecognizer.setSampleRate(arraySample[currentSample]);
            mRecognizer.setEngine(arrayDomain[currentDomain]);

            mResult = new StringBuilder();
            mRecognizer.start();
            StatLogger.log(LogAction.SEARCHVOICE.toString(), null);
        }
    }

    public void stopRecord() {
        if (initSuccess) {
            // Stopping leads to onRecordingStop and then onEnd, which decides between retry and
            // lookup.
            mRecognizer.stop();
        }
    }

}
