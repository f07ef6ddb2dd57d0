/*
 * Shows the locally saved K-sing recordings from KSingDao in a list, with an empty-state tip in a
 * separate container whenever the list is empty. A long press on a row asks for confirmation, then
 * removes the database row and the composed audio file. One LocalPlayer, created in onCreate, is
 * shared with the adapter so rows can play recordings. It is paused when the page leaves view,
 * when the playing row is deleted, and when observers report pause or other playback. A
 * record-size-change event triggers a recount; if the count differs, the list is reloaded and
 * swapped in through ObserverManager.asyncRun.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.database.KSingDao;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;

import cn.zenrevik.core.observers.ext.LocationSongerObserver;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.core.listener.music.ThreeMethodObserverAdapter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingLocalRecord;
import cn.zenrevik.sing.d.player.LocalPlayer;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.ui.adapter.KSingLocalRecordAdapter;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.extra.OnlineUtils;

import java.io.File;
import java.util.List;

/**
 * K歌本地列表界面
 *
 */
public class KSingLocalRecordingFragment extends KSingLocalFragment {
    /**
     * Null until createContentView runs, which is why the visibility and observer callbacks check
     * it before use.
     */
    KSingLocalRecordAdapter adapter;
    /**
     * Holds the tip view while the list is empty and is cleared once records exist.
     */
    private FrameLayout emptyContainer;
    /**
     * Kept from createContentView so updateEmptyView can build the tip later; while it is null an
     * empty list shows no tip.
     */
    private LayoutInflater inflater;
    /**
     * Created in onCreate and released in onDestroy; the adapter receives the same instance, so
     * pausing it here stops playback started from any row.
     */
    private LocalPlayer recordPlayer;

    public KSingLocalRecordingFragment() {
    }

    /**
     * Packs the title and parentPsrc into the arguments bundle under those exact keys.
     */
    public static KSingLocalRecordingFragment newInstance(String parentPsrc, String str) {
        KSingLocalRecordingFragment kSingLocalRecordingFragment = new KSingLocalRecordingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", str);
        bundle.putString("parentPsrc", parentPsrc);
        kSingLocalRecordingFragment.setArguments(bundle);
        return kSingLocalRecordingFragment;
    }

    /**
     * Does nothing once the fragment is no longer alive, so no dialog is built for a detached
     * page.
     */
    private void showDeleteDialog(final AdapterView adapterView, View view, final int i) {
        if (isFragmentAlive()) {
            final KwDialog kwDialog = new KwDialog(getActivity(), 0);
            kwDialog.setNoTitleBar();
            kwDialog.setMessage("\u786e\u5b9a\u8981\u522a\u9664\u672c\u6761\u5f55\u97f3\u5417\uff1f");
            kwDialog.setCancelBtn("\u53d6\u6d88", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    kwDialog.dismiss();
                }
            });
            kwDialog.setOkBtn("\u786e\u5b9a", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter is read from the list at confirm time, and i is the long-pressed
                    // position.
                    KSingLocalRecordAdapter kSingLocalRecordAdapter = (KSingLocalRecordAdapter) adapterView.getAdapter();
                    // Deleting the row that is currently playing pauses the shared player first.
                    if (i == kSingLocalRecordAdapter.mLastItemPos) {
                        KSingLocalRecordingFragment.this.stopRecordPlayer();
                    }
                    // Cleared for every deletion because removing a row shifts the positions of
                    // the rows after it.
                    kSingLocalRecordAdapter.mLastItemPos = -1;
                    KSingLocalRecord item = kSingLocalRecordAdapter.getItem(i);
                    boolean deleteLocalRecord = KSingDao.deleteRecord(item.getRid(), item.getCompoundTime());
                    // The composed file is found from the rid as text plus the compound time, and
                    // it is deleted whether or not the database delete succeeded.
                    File composeMusicFile = new AudioFiles().composeFile(String.valueOf(item.getRid()), item.getCompoundTime());
                    if (composeMusicFile.exists()) {
                        composeMusicFile.delete();
                    }
                    // The in-memory list and the empty tip change only when the database row was
                    // actually removed.
                    if (deleteLocalRecord) {
                        List records = KSingLocalRecordingFragment.this.adapter.getRecords();
                        records.remove(item);
                        KSingLocalRecordingFragment.this.updateEmptyView(records);
                        KSingLocalRecordingFragment.this.adapter.notifyDataSetChanged();
                    }
                }
            });
            kwDialog.setCanceledOnTouchOutside(false);
            kwDialog.show();
        }
    }

    /**
     * For an empty list it adds a freshly built tip (only if an inflater is saved); for a
     * non-empty list it clears any existing tip.
     */
    final void updateEmptyView(List list) {
        if (list.size() == 0) {
            if (this.inflater != null) {
                this.emptyContainer.addView(onCreateEmptyView(this.inflater, this.emptyContainer));
            }
        } else if (this.emptyContainer.getChildCount() > 0) {
            this.emptyContainer.removeAllViews();
        }
    }

    /**
     * Pauses rather than releases, so the player stays usable; it does nothing when nothing is
     * playing.
     */
    final void stopRecordPlayer() {
        if (this.recordPlayer != null && this.recordPlayer.isPlaying()) {
            this.recordPlayer.pause();
        }
    }

    /**
     * Bridges the generic content object to the List overload below.
     */
    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Object obj) {
        return createContentView(layoutInflater, viewGroup, (List) obj);
    }

    /**
     * Saves the inflater before updateEmptyView runs, so an initially empty list can show its tip.
     */
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, List list) {
        this.inflater = layoutInflater;
        View inflate = layoutInflater.inflate(R.layout.ksing_list_and_empty, viewGroup, false);
        ListView listView = (ListView) inflate.findViewById(R.id.ksing_list_content);
        this.emptyContainer = (FrameLayout) inflate.findViewById(R.id.ksing_empty);
        // Relies on onCreate having already created recordPlayer, so the adapter gets a non-null
        // player.
        this.adapter = new KSingLocalRecordAdapter(getPageSourceCode(), getActivity(), list, this.recordPlayer);
        listView.setAdapter(this.adapter);
        updateEmptyView(list);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
                // Rows whose id is -1 do not open the delete dialog; returning true consumes the
                // long press in every case.
                if (j != -1) {
                    KSingLocalRecordingFragment.this.showDeleteDialog(adapterView, view, i);
                }
                return true;
            }
        });
        return inflate;
    }

    @Override
    protected String getPageSourceCode() {
        // For parentPsrc "A" and title "B" this yields "A->B".
        return this.parentPsrc + "->" + getSubtitle();
    }

    @Override
    protected String getSubtitle() {
        return this.title;
    }

    @Override
    public View onCreateEmptyView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The tip shows the list_empty drawable with the recording-empty text; the three -1
        // arguments are passed through unchanged.
        View createTipView = OnlineUtils.createTipView(layoutInflater, viewGroup);
        KwTipView kwTipView = (KwTipView) createTipView.findViewById(R.id.kw_tip_view);
        ImageView imageView = (ImageView) createTipView.findViewById(R.id.image_tip);
        TextView textView = (TextView) createTipView.findViewById(R.id.top_text_tip);
        kwTipView.showTip(R.drawable.list_empty, R.string.ksing_recording_empty_tips, -1, -1, -1);
        // The image is hidden and takes no space.
        imageView.setVisibility(View.GONE);
        // The tip text gets full width and its own height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (ScreenUtils.screenHeight / 2) - (ScreenUtils.screenHeight / 2), 0, 0);
        textView.setLayoutParams(layoutParams);
        return createTipView;
    }

    @Override
    protected void onVisibleInViewPager() {
        // Refreshes only when the content view exists and the fragment is alive, because the
        // refresh reads adapter records.
        super.onVisibleInViewPager();
        if (this.adapter != null && isFragmentAlive()) {
            updateLocationRecordingAdapter();
        }
    }

    @Override
    protected void onInVisibleInViewPager() {
        // Leaving the page clears the highlighted row and pauses playback, so nothing keeps
        // playing off screen.
        super.onInVisibleInViewPager();
        if (this.adapter != null) {
            this.adapter.mLastItemPos = -1;
            this.adapter.notifyDataSetChanged();
        }
        stopRecordPlayer();
    }

    @Override
    protected Object loadContent() {
        // Loads every stored record, from offset 0 up to the current count.
        return queryRecords();
    }

    public void updateLocationRecordingAdapter() {
        // Counts and queries through TaskExecutor, then hands the list swap to
        // ObserverManager.asyncRun.
        TaskExecutor.execute(ThreadType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                int queryRecordCount = KSingDao.countRecords();
                List records = KSingLocalRecordingFragment.this.adapter.getRecords();
                // A negative count is treated as a failed query, and the current list is kept.
                if (queryRecordCount < 0) {
                    return;
                }
                // Reloads only when the sizes differ; with 3 rows shown and a count of 4, it
                // queries from 0 for 4 records.
                if (records.size() != queryRecordCount) {
                    final List queryLocalRecords = KSingDao.queryRecords(0, queryRecordCount);
                    ObserverManager.getInstance().asyncRun(new ObserverManager.Runner() {
                        @Override
                        public void call() {
                            // Swapped on the main thread, right before the list is told.
                            KSingLocalRecordingFragment.this.adapter.setRecords(queryLocalRecords);
                            // The records are swapped even when the fragment is no longer alive,
                            // but views are touched only while it is alive.
                            if (KSingLocalRecordingFragment.this.isFragmentAlive()) {
                                KSingLocalRecordingFragment.this.updateEmptyView(KSingLocalRecordingFragment.this.adapter.getRecords());
                                KSingLocalRecordingFragment.this.adapter.mLastItemPos = -1;
                                KSingLocalRecordingFragment.this.adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }

    protected List queryRecords() {
        return KSingDao.queryRecords(0, KSingDao.countRecords());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.bSpecialLayer = false;
        // Must be created before createContentView, which passes this player to the adapter.
        this.recordPlayer = new LocalPlayer();
        // The same playControlObserver is registered for both the K-sing and the general
        // play-control types.
        ObserverManager.getInstance().register(ObserverType.OBSERVER_LOCATIONSONGERPLAY, this.locationObserver);
        ObserverManager.getInstance().register(ObserverType.OBSERVER_KSINGCONTROL, this.playControlObserver);
        ObserverManager.getInstance().register(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player before unregistering, so later observer callbacks would reach a
        // released player only if still registered.
        this.recordPlayer.release();
        ObserverManager.getInstance().unregister(ObserverType.OBSERVER_LOCATIONSONGERPLAY, this.locationObserver);
        ObserverManager.getInstance().unregister(ObserverType.OBSERVER_KSINGCONTROL, this.playControlObserver);
        ObserverManager.getInstance().unregister(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
    }

    public ThreeMethodObserverAdapter locationObserver = new LocationSongerObserver() {
        @Override
        public void ILocationObserver_OnLocalRecordPlayerPause() {
            KSingLocalRecordingFragment.this.stopRecordPlayer();
        }

        @Override
        public void ILocationObserver_OnLocalRecordSizeChange() {
            // Ignored until the list exists, since the refresh reads adapter records.
            if (KSingLocalRecordingFragment.this.adapter != null) {
                KSingLocalRecordingFragment.this.updateLocationRecordingAdapter();
            }
        }
    };
    /**
     * Starting or resuming other playback pauses any recording that is playing here.
     */
    public PlayControlObserverAdapter playControlObserver = new PlayControlObserverAdapter() {
        @Override
        public void IPlayControlObserver_Play() {
            KSingLocalRecordingFragment.this.stopRecordPlayer();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            KSingLocalRecordingFragment.this.stopRecordPlayer();
        }
    };
}
