/*
 * Runs a listen-and-identify screen: tapping the button or image starts the MusicHunter2013
 * recognizer with pulsing and rotating animations and a CountdownTimer, and tapping again stops
 * it. The button label doubles as state, because the click handler picks start or stop by
 * comparing its text. Recognizer callbacks arrive in MusicHunterEvent, which fills list_result
 * with one ListenResultBean per recognized song and starts a search for the first. searchObserver
 * then walks list_result through mNum, one search at a time, and collects matching Music items in
 * list_musics before opening the result screen. initSuccess gates every state change, so nothing
 * runs until the recognizer has been built.
 */
package cn.zenrevik.ui.listenmusic;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.listener.music.SearchObserverAdapter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.InputMethodUtil;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.listenmusic.ListenResultBean;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.search.SearchDefine.RequestStatus;
import cn.zenrevik.mod.search.SearchDefine.SearchMode;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.kugou.framework.musichunter.MusicHunter2013;

import java.util.ArrayList;
import java.util.List;

/**
 * 听音乐
 */
public class ListenMusicMainFragment extends BaseFragment implements TimerListener {

    /**
     * Static, so every instance of this fragment shares it. Results from searchObserver collect
     * here, and it is cleared only when a search answer arrives while mNum is 0.
     */
    public static final String TAG = "ListenMusicMainFragment";
    public static List list_musics = new ArrayList();
    private KwImageView entry_image;
    private View in_image;
    private View out_image;
    private KwImageView roll_image;
    TextView m_text;
    TextView l_text;
    TextView btn_text;
    /**
     * Starts true, so the first setStopPic call (from onActivityCreated) also stops the recognizer
     * once; afterwards it is true only between setStartPic and the next stop or cancel.
     */
    boolean islistening = true;
    private CountdownTimer timer;
    /**
     * One bean per song from the latest recognition, refilled by MusicHunterEvent.onFinish and
     * read by index mNum in searchObserver.
     */
    List list_result = new ArrayList();
    MusicHunter2013 mMusicHunter;
    /**
     * Static and also written by MusicHunterEvent.onFinish; onTimer reads it to decide whether a
     * countdown expiry still needs to reset the screen.
     */
    static boolean isRecognizing = false;
    /**
     * Index in list_result of the search whose answer is awaited; onFinish resets it to 0, and
     * each answer handled by searchObserver advances it.
     */
    int mNum = 0;
    /**
     * Becomes true only after initSDKLibs builds the recognizer, and false again in onDestroyView;
     * every set*Pic method and the recognizer callbacks check it first.
     */
    boolean initSuccess = false;

    @Override
    public void Pause() {
        super.Pause();
        // Cancelling first keeps onTimer from firing on a paused screen after setStopPic has
        // already reset it.
        if (timer.isRunning()) {
            timer.cancel();
        }
        setStopPic();
    }

    @Override
    public void Resume() {
        super.Resume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With only-Wi-Fi playback on and no Wi-Fi, the idle texts are shown and the user must
        // choose in the dialog before anything starts.
        if (NetworkStateUtil.isOnlyWifiConnect() && !NetworkStateUtil.isWifi()) {
            btn_text.setText("开始识别");
            entry_image.setBkImage("knowledge_song_middle");
            m_text.setText(R.string.listen_music_start_m);
            l_text.setText("\n");
            UIUtils.showWifiLimitDialog(MainActivity.getInstance(), new UIUtils.WifiLimitDialogListener() {
                @Override
                public void WifiLimitDialogListener_OnClick(int event) {
                    switch (event) {
                        case 0: {
                            // Event 0 turns the only-Wi-Fi setting off and begins recognition at
                            // once; event 1 opens the mine page; any other event closes this
                            // screen.
                            ConfigManager.setBoolean("", "audition_use_only_wifi_enable", false, true);
                            setStartPic();
                        }
                        break;
                        case 1:
                            JumperUtils.JumpToMine();
                            break;
                        default:
                            FragmentControl.getInstance().closeFragment();
                    }
                }
            });
        } else {
            // Normal entry: show the idle screen, which also stops the recognizer because
            // islistening starts true.
            setStopPic();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View ret = inflater.inflate(R.layout.listen_music_view, container, false);

        KwTitleBar topBar = (KwTitleBar) ret.findViewById(R.id.main_header);
        topBar.setMainTitle(this.getString(R.string.listen_music_title)).setRightTextBtn(getString(R.string.listen_histroy_title))
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        InputMethodUtil.hideSoftInput(getActivity());
                        FragmentControl.getInstance().closeFragment();
                    }
                }).setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                JumperUtils.JumpToListenHistroy();
            }
        });

        // Loading the history is posted as a message rather than called inline, so it runs when
        // the observer manager processes it.
        ObserverManager.getInstance().sendMessage(new VersionedMessage() {
            @Override
            public void call() {
                UserManager.getHistoryManager().loadHistoryList();
            }
        });

        // The fragment is the timer's listener, so expiry lands in onTimer.
        timer = new CountdownTimer(this);


        m_text = (TextView) ret.findViewById(R.id.listen_music_entry_default_text);
        l_text = (TextView) ret.findViewById(R.id.listen_music_entry_default_text1);
        btn_text = (TextView) ret.findViewById(R.id.listen_music_entry_btn);
        btn_text.setOnClickListener(mOnClickListener);
        entry_image = (KwImageView) ret.findViewById(R.id.listen_music_entry_image);
        entry_image.setOnClickListener(mOnClickListener);
        // Must stay paired with the removeObserver in onDestroyView, or search answers keep
        // reaching this instance after its views are gone.
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_SEARCH, searchObserver);
        in_image = ret.findViewById(R.id.listen_music_in_image);
        out_image = ret.findViewById(R.id.listen_music_out_image);
        roll_image = (KwImageView) ret.findViewById(R.id.listen_music_roll_image);

        // Runs last, after every view field is assigned, because the recognizer failure paths can
        // close the fragment.
        initSDKLibs();

        return ret;
    }

    /**
     * Builds the recognizer with the MusicHunterEvent listener. A SecurityException shows a
     * microphone-permission dialog that cannot be dismissed except through OK, which closes the
     * screen. A null recognizer shows a toast and closes. initSuccess stays false in both cases,
     * so the rest of the screen stays inert.
     */
    private void initSDKLibs() {
        try {
            mMusicHunter = new MusicHunter2013(getActivity(), MusicHunterEventListener);
        } catch (SecurityException e) {
            AppLogger.logError(TAG, e);
            KwDialog dialog = new KwDialog(getActivity(), -1);
            dialog.setOnlyTitle(R.string.alert_open_microphone_permission);
            dialog.setOkBtn(R.string.confirm_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentControl.getInstance().closeFragment();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return;
        }
        if (mMusicHunter == null) {
            ToastUtils2.show("初始化识别模块失败了，请重试！");
            FragmentControl.getInstance().closeFragment();
        } else {
            initSuccess = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observer is removed even when initialization failed, since onCreateView registers it
        // before initSDKLibs runs.
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_SEARCH, searchObserver);
        if (initSuccess) {
            // Cleared before anything else, so recognizer callbacks that check initSuccess do
            // nothing from here on.
            initSuccess = false;
            UserManager.getHistoryManager().saveHistoryList();
            if (mMusicHunter != null) {
                if (mMusicHunter.isIdentifying()) {
                    mMusicHunter.cancel();
                }
                mMusicHunter = null;
            }
        }
    }

    @Override
    public void onTimer(CountdownTimer timer) {
        if (isRecognizing) {
            setStopPic();
            if (btn_text != null) {
                btn_text.setText("继续识别");
                m_text.setText(getActivity().getString(R.string.listen_music_over_m));
                l_text.setText(getActivity().getString(R.string.listen_music_over_l));
            }
        }
    }


    /**
     * Checks run in order: no network shows a toast; only-Wi-Fi without Wi-Fi shows the same
     * dialog as onActivityCreated; otherwise the current label decides. The stop label stops
     * capture and switches to the waiting label, which matches neither branch, so clicks do
     * nothing until a result or the timer resets the label.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils2.show(R.string.network_no_available);
            } else if (ConfigManager.getBoolean("", "audition_use_only_wifi_enable", false) && !NetworkStateUtil.isWifi() && NetworkStateUtil.isAvailable()) {
                {
                    UIUtils.showWifiLimitDialog(MainActivity.getInstance(), new UIUtils.WifiLimitDialogListener() {
                        @Override
                        public void WifiLimitDialogListener_OnClick(int event) {
                            switch (event) {
                                case 0: {
                                    ConfigManager.setBoolean("", "audition_use_only_wifi_enable", false, true);
                                    setStartPic();
                                }
                                break;
                                case 1:
                                    JumperUtils.JumpToMine();
                                    break;
                                default:
                                    FragmentControl.getInstance().closeFragment();
                            }
                        }
                    });
                }
            } else if (btn_text.getText().toString().equals("停止识别")) {
                mMusicHunter.stop();
                isRecognizing = false;
                btn_text.setText("等待结果");
            } else if (btn_text.getText().toString().equals("继续识别") || btn_text.getText().toString().equals("开始识别")) {
                setStartPic();
            }
        }
    };

    /**
     * Created during field initialization, so it exists before onCreateView passes it to the
     * recognizer.
     */
    private MusicHunterEvent MusicHunterEventListener = new MusicHunterEvent(this);

    /**
     * No-network variant of setStopPic: it cancels a running recognition instead of stopping it
     * and shows the no-network image and error texts.
     */
    public void setNetStopPic() {
        if (initSuccess) {
            isRecognizing = false;
            btn_text.setText("开始识别");
            if (islistening) {
                Log.d("listen_music", "stopnet");
                mMusicHunter.cancel();
                islistening = false;
            }
            entry_image.setBkImage("listen_music_no_network_image");
            m_text.setText(getActivity().getString(R.string.listen_music_wrong_m));
            l_text.setText(getActivity().getString(R.string.listen_music_wrong_l) + "\n");
            in_image.clearAnimation();
            out_image.clearAnimation();
            roll_image.setVisibility(View.INVISIBLE);
            roll_image.clearAnimation();

        }
    }

    /**
     * Starts a new recognition round. On success it sets both flags, swaps in the listening texts,
     * starts three animations and restarts the countdown; an Error from start leaves the labels
     * and flags untouched.
     */
    public void setStartPic() {
        if (initSuccess) {
            EventStatistics.onListenStart(getActivity());
            IPlayControl playControl = UserManager.getPlayControl();
            if (playControl.getStatus() == Status.PLAYING) { //stop music first.
                playControl.pause();
            }
            // An Error from start is printed, and the screen returns to the idle state.
            try {
                mMusicHunter.start();
            } catch (Error e) {
                e.printStackTrace();
                setStopPic();
                return;
            }
            btn_text.setText("停止识别");
            Log.d("listen_music", "start");
            isRecognizing = true;
            islistening = true;
            m_text.setText(getActivity().getString(R.string.listen_music_ing_m));
            l_text.setText("\n");
            roll_image.setVisibility(View.VISIBLE);
            Animation circle = AnimationUtils.loadAnimation(getActivity(), R.anim.listen_music_rotate_n);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.listen_music_scale);
            // Each scaling view gets its own Animation instance loaded from the same resource, and
            // the rotation gets a linear interpolator for a steady spin.
            Animation anim_m = AnimationUtils.loadAnimation(getActivity(), R.anim.listen_music_scale);
            in_image.startAnimation(anim);
            out_image.startAnimation(anim_m);
            circle.setInterpolator(new LinearInterpolator());
            roll_image.startAnimation(circle);


            // Any running countdown is cancelled before starting again, so each start gets a fresh
            // countdown.
            if (timer.isRunning()) {
                timer.cancel();
                timer.start(12000, 1);
            } else {
                timer.start(12000, 1);
            }
        }
    }

    /**
     * Returns to the idle screen: start label, default image and texts, animations cleared and the
     * rotating image hidden. It is also used as the base for the timed-out and no-result screens,
     * whose callers then overwrite the label and texts.
     */
    public void setStopPic() {
        if (initSuccess) {
            isRecognizing = false;
            btn_text.setText("开始识别");
            // The recognizer is stopped only while islistening is true, so repeated calls stop it
            // at most once per start.
            if (islistening) {
                Log.d("listen_music", "stop" + isRecognizing);
                mMusicHunter.stop();
                islistening = false;
            }

            entry_image.setBkImage("knowledge_song_middle");
            m_text.setText(R.string.listen_music_start_m);
            l_text.setText("\n");
            in_image.clearAnimation();
            out_image.clearAnimation();
            roll_image.setVisibility(View.INVISIBLE);
            roll_image.clearAnimation();

        }
    }


    /**
     * Handles each search answer, using mNum to link it to a recognized song. Example with four
     * beans and every search succeeding: answers one and two are added and trigger searches for
     * beans 1 and 2, and the third answer brings list_musics to 3 and opens the result screen.
     * Failures skip to the next bean, and once the beans run out the screen shows the timed-out
     * state.
     */
    private SearchObserverAdapter searchObserver = new SearchObserverAdapter() {
        @Override
        public void ISearchObserver_searchFinshed(SearchMode searchMode, RequestStatus resultType,
                                                  boolean isComplete, List datalist, boolean isFromCache) {
            // mNum is 0 only for the first answer after onFinish, so list_musics holds songs from
            // the current recognition only.
            if (mNum == 0) {
                list_musics.clear();
            }
            if (RequestStatus.SUCCESS == resultType) {
                // A success with an empty datalist, or with list_result empty, is ignored: mNum
                // stays put and no further search is made.
                if (datalist != null && datalist.size() >= 1 && list_result.size() != 0) {
                    Music music = (Music) datalist.get(0);
                    // The bean at mNum is read before mNum advances, so the rating and play offset
                    // come from the song that started this search.
                    music.rating = ((ListenResultBean) list_result.get(mNum)).getRating();
                    music.playOffset = (int) ((ListenResultBean) list_result.get(mNum)).getPlay_offset();

                    mNum++;
                    list_musics.add(music);
                    // A single recognized song goes into history, unless it is already there, and
                    // is marked as existing when the local library holds it; the history is saved
                    // in onDestroyView.
                    if (list_result.size() == 1) {

                        if (!(UserManager.getHistoryManager().contains(music))) {
                            if (UserManager.getLocalMusicManager().getAllMusics().indexOfEx(music) != -1) {
                                music.localFileState = Music.LocalFileState.EXIST;
                            }
                            UserManager.getHistoryManager().addHistory(music);
                        }
                        JumperUtils.JumpToListenResult();

                    } else {

                        // With several songs, searching continues until three matches are
                        // collected or list_result has no more beans.
                        if (list_musics.size() < 3) {
                            if (list_result.size() > mNum) {
                                UserManager.getSearchManager().search(((ListenResultBean) list_result.get(mNum)).getSearchname(),
                                        SearchMode.ALL);
                            } else {
                                JumperUtils.JumpToListenResult();
                            }

                        } else {
                            JumperUtils.JumpToListenResult();
                        }
                    }

                }

            } else {
                if (RequestStatus.NONE == resultType) {
                    EventStatistics.onSearchNone(getActivity());
                }
                // The failed bean is skipped. Example: with two beans and both failing, mNum goes
                // 0 to 1 and searches bean 1, then goes 1 to 2, which is not below the size of 2,
                // so the timed-out screen appears.
                mNum++;
                if (list_result.size() > mNum) {
                    try{
                        UserManager.getSearchManager().search(((ListenResultBean) list_result.get(mNum)).getSearchname(),
                                SearchMode.ALL);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else {
                    setStopPic();
                    btn_text.setText("继续识别");
                    m_text.setText(getActivity().getString(R.string.listen_music_over_m));
                    l_text.setText(getActivity().getString(R.string.listen_music_over_l));
                }
            }
        }
    };

}
