/*
 * Shows one section of the home list as an auto-scrolling banner gallery with a row of indicator
 * dots. For a new view, getView inflates a layout, wrapping the banner in a match container when
 * the first entry is a competition. For a reused view, it hands the section's data to the existing
 * gallery adapter. initData then matches the dot count to the item count, sets the starting
 * position and starts the scroll timer. The most recently bound holder is stored in a field that
 * the selection and click listeners read. A timer-driven listener scrolls the gallery, pausing on
 * touch and detach and resuming on release and attach.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.PageTrace;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingCompetition;
import cn.zenrevik.sing.bean.KSingThemeSongList;
import cn.zenrevik.sing.bean.base.KSingInfo;
import cn.zenrevik.sing.bean.section.KSingBannerSection;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;
import cn.zenrevik.ui.quku.MyGallery;
import cn.zenrevik.ui.quku.MyGallery.OnWindowAttachedChanged;

import java.util.ArrayList;
import java.util.List;

/**
 * 全民k歌用于Banner的Adapter.
 */
public class KSingBannerAdapter extends SectionItem {
    /**
     * Holds the most recently bound holder. The shared selection and click listeners read it, so
     * it must be set before they fire.
     */
    private ViewHolder mViewHolder;

    public KSingBannerAdapter(KSingBannerSection object, int viewType, BaseSectionAdapter parentAdapter) {
        super(object, viewType, parentAdapter);
    }

    /**
     * 根据数据类型创建View.
     */
    private View inflaterNewView(ViewGroup parent, ViewHolder viewHolder, int position) {
        View view = null;
        boolean isMatch = false;
        List<KSingInfo> list = ((KSingBannerSection) getItem(position)).getKSingInfos();
        // Only the first entry's type decides the layout. A competition entry wraps the banner in
        // the match container, and isMatch is passed on to the gallery adapter.
        if (list != null && list.size() > 0 && list.get(0) instanceof KSingCompetition) {
            // 赛事Banner的父容器
            view = View.inflate(getContext(), R.layout.ksing_main_match_layout, null);

            // 赛事Banner
            ViewGroup mathcPanel = (ViewGroup) View.inflate(getContext(), R.layout.online_banner_v3, null);
            ViewGroup subScrollRootPanel = (ViewGroup) view;
            subScrollRootPanel.addView(mathcPanel);

            isMatch = true;
        } else {
            view = (ViewGroup) View.inflate(getContext(), R.layout.online_banner_v3, null);
        }

        viewHolder.gallery = (MyGallery) view.findViewById(R.id.banner_gallery_v3);
        viewHolder.hitPanel = (ViewGroup) view.findViewById(R.id.banner_hint_panel_v3);

        viewHolder.galleryAdapter = new KSingGalleryAdapter(list, viewType, adapter, getContext(), isMatch);
        viewHolder.gallery.setAdapter(viewHolder.galleryAdapter);

        // Each inflated view gets its own scroll controller, kept in the holder so that initData
        // can start it on every bind.
        viewHolder.mOnWindowAttachedChanged = new OnWindowAttachedChangedListener((KSingRequestTask) getAdapterState(), viewHolder.gallery);
        viewHolder.gallery.setOnWindowAttachedChanged(viewHolder.mOnWindowAttachedChanged);

        // The tag lets getView recover the holder, gallery adapter and dots when this view is
        // recycled.
        view.setTag(viewHolder);

        return view;
    }

    /**
     * 初始化Banner.
     */
    private void initData(ViewHolder viewHolder, int position) {
        int length = ((KSingBannerSection) getItem(position)).getKSingInfos().size();
        // Starts at a multiple of the item count, far from position 0. For example, 4 items select
        // position 400, and 400 % 4 = 0, so the first item and the first dot line up.
        viewHolder.gallery.setSelection(length * 100);

        int dimension = DensityUtils.dip2px(7);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dimension, dimension);

        int hintCount = 0;
        if (viewHolder.mHintList != null) {
            hintCount = viewHolder.mHintList.size();
        } else {
            viewHolder.mHintList = new ArrayList<View>();
        }

        // Matches the dots to the items. Extra dots are removed from the front, so 5 dots and 3
        // items remove the first two; missing dots are appended at the end.
        if (hintCount > length) {
            for (int i = 0; i < hintCount - length; i++) {
                View iView = viewHolder.mHintList.get(0);

                viewHolder.hitPanel.removeView(iView);
                viewHolder.mHintList.remove(iView);
            }
        } else if (hintCount < length) {
            for (int i = 0; i < length - hintCount; i++) {
                View iView = new ImageView(getContext());
                iView.setBackgroundResource(R.drawable.banner_indicator_narmal);

                // The tag counts from zero within this batch of added dots.
                iView.setTag(String.valueOf(i));

                // One params object is reused for every dot: a 7dp square with 7dp left and right
                // margins and equal weight.
                params.setMargins(dimension, 0, dimension, 0);
                params.weight = 1;
                viewHolder.hitPanel.addView(iView, params); // 将这个视图添加到layout实例中

                viewHolder.mHintList.add(iView);
            }
        }

        viewHolder.gallery.setOnItemSelectedListener(onItemnSelectedListener);
        
        // Restarting here starts the timer again with 3000 on each bind. The listeners are then
        // set so that selection updates the dots and taps open the entry.
        viewHolder.mOnWindowAttachedChanged.startScroll();
        mViewHolder.gallery.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mViewHolder = new ViewHolder();

            // A new holder is created only along with a new view. A reused view keeps its holder,
            // and its gallery adapter is given the new infos and refreshed.
            convertView = inflaterNewView(parent, mViewHolder, position);
        } else {
            List<KSingInfo> infos = ((KSingBannerSection) getItem(position)).getKSingInfos();
            mViewHolder = (ViewHolder) convertView.getTag();
            mViewHolder.galleryAdapter.setKSingInfos(infos);
            mViewHolder.galleryAdapter.notifyDataSetChanged();
        }

        initData(mViewHolder, position);

        return convertView;
    }

    private static final class ViewHolder {
        public MyGallery gallery;
        public OnWindowAttachedChangedListener mOnWindowAttachedChanged;

        public KSingGalleryAdapter galleryAdapter;
        public ViewGroup hitPanel;
        public List<View> mHintList;
    }

    /**
     * Drives auto-scroll for one gallery with a timer created on first use. The timer is stopped
     * on detach and touch-down, and restarted on attach, touch-up and cancel.
     */
    private static class OnWindowAttachedChangedListener implements OnWindowAttachedChanged {
        private MyGallery gallery;
        private CountdownTimer saveTimer = null;
        int[] location = new int[2];

        public OnWindowAttachedChangedListener(KSingRequestTask extra, MyGallery gallery) {
            this.gallery = gallery;
        }

        @Override
        public void onAttachedToWindow(MyGallery view) {
            startScroll();
        }

        @Override
        public void onDetachedFromWindow(MyGallery view) {
            if (saveTimer != null) {
                saveTimer.stop();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent evt) {
            // Pausing on press and resuming on release or cancel keeps the banner from scrolling
            // under the user's finger.
            switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (saveTimer != null) {
                    saveTimer.stop();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startScroll();
                break;
            }
        }

        /** 开始滚动 */
        public void startScroll() {

            // An existing timer is stopped before start is called again. Repeated calls from
            // attach, touch and bind therefore restart one timer instead of creating more.
            if (saveTimer != null) {
                stopScroll();
            } else {
                saveTimer = new CountdownTimer(new CountdownTimer.Listener() {

                    @Override
                    public void onTimer(CountdownTimer saveTimer) {
                    	// The gallery scrolls only while its screen x is between 0 and 320, its
                    	// screen y is at least -100, the app is in the foreground and the lock
                    	// screen is not showing.
                    	gallery.getLocationOnScreen(location);//判断，如果顶部被遮挡，不能进行滚动
                    	if (location[0] >= 0 //左边界
                    			&& location[0] <= 320 //右边界
                    			&& location[1] >= -100 //上边界
                    			&& AppEnvironment.isAppForeground && //不在后台 
                    			!PageTrace.lockScreenShowing) {//且不在锁屏界面
                    		gallery.scrollRight();
                    	}
                    }
                });
            }
            saveTimer.start(3000);
        }

        /** 停止滚动 */
        public void stopScroll() {
            if (saveTimer != null) {
                saveTimer.stop();
            }
        }
    }

    private AdapterView.OnItemSelectedListener onItemnSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View view, int postion, long arg3) {
            // Lights the dot at position % size and resets every other dot to normal. For example,
            // position 402 with 4 dots lights dot 2.
            if (mViewHolder != null && mViewHolder.mHintList.size() >= 0) {
                int size = mViewHolder.mHintList.size();
                for (int i = 0; i < size; i++) {
                    if (i == postion % size) {
                        mViewHolder.mHintList.get(i).setBackgroundResource(R.drawable.banner_indicator_selected);

                    } else {
                        mViewHolder.mHintList.get(i).setBackgroundResource(R.drawable.banner_indicator_narmal);
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
            final List<KSingInfo> list = ((KSingBannerSection) getItem(position)).getKSingInfos();

            // Gallery positions run past the list size, so the entry is taken at position %
            // list.size(). A theme list opens its subject page, and a competition opens the match
            // web page only after the network check passes.
            final KSingInfo info = list.get(position % list.size());
            if (info instanceof KSingThemeSongList) {
                KSingThemeSongList s = (KSingThemeSongList) info;
                KSingNavigator.showSubjectDetail("", s.getId(), s.getName(), s.getImageUrl(), s.getInfo());
            } else if (info instanceof KSingCompetition) {
                SingUtils.checkNetworkThen(MainActivity.getInstance(), new OnClickConnectListener() {

                    @Override
                    public void onClickConnect() {
                        KSingNavigator.jumpToWeb(KSingUrls.buildMatchDetailUrl(((KSingCompetition) info).getId()), ((KSingCompetition) info).getTitle(),
                                ((KSingRequestTask) getAdapterState()).context);
                    }
                });
            }

        }

    };
}
