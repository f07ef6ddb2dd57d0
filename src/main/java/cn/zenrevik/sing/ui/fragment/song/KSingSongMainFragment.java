/*
 * Parent page of the song-request screens, with three tabs built in getTabs: the request desk,
 * requested accompaniments and local recordings. Pause and Resume send asynchronous notifications
 * to LocationSongerObserver listeners: every pause reports a local-record-player pause, and a
 * resume on the accompaniment tab reports a change in the local accompaniment count. handleParas
 * opens the recording tab when asked. newInstance also writes a bid value into the "ksing" config
 * as a side effect of creating the fragment.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log.LogMgr;

import cn.zenrevik.core.observers.ext.LocationSongerObserver;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.sing.ui.fragment.base.KSingTabFragment;
import cn.zenrevik.sing.util.KSingNavigator;

import java.util.LinkedHashMap;

/**
 * 点歌三级页的父页面
 */
public class KSingSongMainFragment extends KSingTabFragment implements View.OnClickListener {

    /**
     * Positions of the second and third tabs in getTabs insertion order. The request desk is at
     * position 0.
     */
    public static int PAGER_LOCAL_ACCOMPANY = 1;
    public static int PAGER_LOCAL_RECORD = 2;

    @Override
    public void Pause() {
        super.Pause();
        // Sent on every pause, whichever tab is showing.
        observeLocalPlayer();
    }

    @Override
    public void Resume() {
        super.Resume();
        // The size-change notification goes out only when the accompaniment tab is current at
        // resume time.
        if(getCurrentTabIndex() == PAGER_LOCAL_ACCOMPANY){
            ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_LOCATIONSONGERPLAY,
                    new ObserverManager.Caller<LocationSongerObserver>() {
                        @Override
                        public void call() {
                            ob.ILocationObserver_OnLocalAccompanySizeChange();
                        }
                    });
        }
    }

    private void observeLocalPlayer() {
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_LOCATIONSONGERPLAY,
                new ObserverManager.Caller<LocationSongerObserver>() {
                    @Override
                    public void call() {
                        LogMgr.e("本地录音暂停通知", "");
                        ob.ILocationObserver_OnLocalRecordPlayerPause();
                    }
                });
    }

    @Override
    public void handleParas(String paras) {
        // null and any value other than "ksing_localrecording" are ignored.
        if (paras != null) {
            if ("ksing_localrecording".equals(paras)) {
                // selectPage is not called directly but deferred through asyncRun with 100.
                ObserverManager.getInstance().asyncRun(100, new ObserverManager.Runner() {
                    @Override
                    public void call() {
                        selectPage(PAGER_LOCAL_RECORD);
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected LinkedHashMap getTabs() {
        // Capacity 3 fits the three tabs. LinkedHashMap keeps insertion order, which fixes the tab
        // order. Each key is the same string passed as that tab fragment's title.
        LinkedHashMap tabsMap = new LinkedHashMap(3);
        KSingSongFragment songFra = KSingSongFragment.newInstance(getPageSourceCode(), "点歌台");
        KSingLocalAccompanyFragment localFra = KSingLocalAccompanyFragment.newInstance(getPageSourceCode(),
                "已点伴奏");
        KSingLocalRecordingFragment recordingFra = KSingLocalRecordingFragment.newInstance(getPageSourceCode(),
                "本地录音");
        tabsMap.put("点歌台", songFra);
        tabsMap.put("已点伴奏", localFra);
        tabsMap.put("本地录音", recordingFra);
        return tabsMap;
    }

    @Override
    protected String getPageSourceCode() {
        // Passed unchanged to each tab as its parentPsrc argument.
        return parentPsrc;
    }

    @Override
    protected View createTitleView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.ksing_main_framgment, container, false);
        ImageView menuView = (ImageView) v.findViewById(R.id.ksing_main_back);
        LinearLayout menuSearch = (LinearLayout) v.findViewById(R.id.container);
        menuSearch.setOnClickListener(KSingSongMainFragment.this);
        menuView.setOnClickListener(KSingSongMainFragment.this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Back closes this page, the search container opens search, and any other id is ignored.
        switch (v.getId()) {
            case R.id.ksing_main_back:
                close();
                break;
            case R.id.container:
                KSingNavigator.showSearch();
                break;
        }
    }

    /**
     * pagerSource must not be null, because contains is called on it. A source containing the
     * match-H5 marker stores bid. Any other source stores -1, which overwrites a bid left by an
     * earlier call.
     */
    public static KSingSongMainFragment newInstance(String pagerSource, String paras, long bid) {
        KSingSongMainFragment fragment = new KSingSongMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parentPsrc", pagerSource);
        bundle.putString("parasString", paras);

        if (pagerSource.contains("比赛h5页")) {
            ConfigManager.setLongValue("ksing", "bid", bid, false);
        } else {
            ConfigManager.setLongValue("ksing", "bid", -1l, false);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

}
