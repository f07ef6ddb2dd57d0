/*
 * Shows the detail page of the free-data radio list, with a play button, an HTML tip text and a
 * delete button. Play hands off to the offline manager and logs an event. Delete asks for
 * confirmation, then removes the cached songs, deletes the list by name, stores a config flag and
 * closes the page.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.UIUtils;

public class OfflineMusicFragment extends MineBaseFragment implements View.OnClickListener {

    private static final String TAG = "OfflineMusicFragment";

    @Override
    public final void Resume() {
        super.Resume();
        AppLogger.logDebugToFile(TAG, "onResume");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logDebugToFile(TAG, "onCreate");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_offlinemusic, container, false);

        KwTitleBar mTitleBar = (KwTitleBar) ret.findViewById(R.id.mine_header);
        mTitleBar.setMainTitle("免流量电台").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        });
        mScrollFlag = false;
        AppLogger.logDebugToFile(TAG, "onCreateView");
        View btn_menu = ret.findViewById(R.id.btn_mine_open_menu);
        // This page has no menu, so the shared header's menu button is hidden.
        btn_menu.setVisibility(View.GONE);
        ImageView offline_play = (ImageView) ret.findViewById(R.id.iv_offline_play);
        offline_play.setOnClickListener(this);
        Button btn_delete = (Button) ret.findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        TextView tv_info = (TextView) ret.findViewById(R.id.tv_info);
        String text = getResources().getString(R.string.offlinemusic_detail_tip);
        // The tip string holds HTML markup, so it is rendered with Html.fromHtml instead of being
        // set as plain text.
        tv_info.setText(Html.fromHtml(text));
        // The statistics event fires each time the view is created, not only on the first visit.
        EventStatistics.onOfflineMusicDetailShow(this.getActivity());
        return ret;
    }


    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_offline_play:
                UserManager.getOfflineManager().playOfflineMusic();
                EventStatistics.onEvent(MainActivity.getInstance(), "点击播放免流量电台--详情页");
                break;
            case R.id.btn_delete:
                // musicList is inherited and not set here; when it is null the delete button does
                // nothing and shows no dialog.
                if (musicList != null) {
                    // A null second listener leaves the cancel button with no extra action beyond
                    // closing the dialog.
                    UIUtils.showSimpleDialog("提示", "删除后，免流量电台将不在【我的】页面显示，并删除已缓存歌曲", "删除", "再考虑一下", new UIUtils.SimpleDialogListener() {
                        @Override
                        public void onOKClick() {
                            // Cached songs are removed using the list's contents first; the list
                            // itself is deleted by name only afterwards.
                            UserManager.getLocalManager().deleteOfflineMusic(musicList.toList());
                            UserManager.getMusicListManager().deleteList(musicList.getName());
                            // The flag is persisted so that other code can tell the user removed
                            // this list on purpose.
                            ConfigManager.setBoolValue("", "has_delete_offline_music_list", true, false);
                            ToastUtils2.show("删除成功");
                            FragmentControl.getInstance().closeFragment();
                        }
                    }, null);
                }
                break;
            default:
                break;
        }
    }


}
