/*
 * Renders the user-info section row of the sing area. It switches between a logged-in view, with
 * avatar, name, work count and flower count, and a logged-out prompt. getView inflates
 * ksing_user_info for new rows, caches the views in the inner ViewHolder and stamps the row with
 * CONVERT_VIEW_ID. The row and its song button share one ClickListener, which is created on the
 * first bind and given the current section on later binds; its onClick tells the two apart by view
 * id. isEnabled returns false, so the list's own item handling ignores the row.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.section.KSingUserInfoSection;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * 唱区个人信息区域Adapter
 *
 */
public class KSingUserInfoAdapter extends SectionItem {

    /**
     * Id given to the whole row so that ClickListener's switch can tell a row tap from a tap on
     * layout_click_song.
     */
    private static final int CONVERT_VIEW_ID = Integer.MAX_VALUE;
    // 子view
    private class ViewHolder {
        public View mMsgLayout; // 消息主layout
        public ImageView mHeadImg; // 用户头像
        public TextView mNameTv; // 用户昵称
        public TextView mProCunTv; // 作品数
        public TextView mFlowerCunTv; // 花束数
        public ImageView mFlowerTag; // 花束图标
        public ImageView mProTag; // 作品图标
        public View mClickSongLayout; // 点歌按钮
        public TextView mUnLoginDesTv; // 去登录描述
    }

    // 监听器
    private class ClickListener implements View.OnClickListener {
        private KSingUserInfoSection item;

        public ClickListener(KSingUserInfoSection item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case CONVERT_VIEW_ID: { // 用户信息栏点击
                    // A logged-in user's own main page opens with an empty source. Otherwise
                    // SingUtils.checkNetworkThen is given a callback whose onClickConnect opens
                    // the login page.
                    if (item.isLogin()) {
                        KSingNavigator.showUserMain("", item.getName(),
                                item.getUserId());
                    }
                    else {
                        SingUtils.checkNetworkThen(MainActivity.getInstance(),
                                new OnClickConnectListener() {

                                    @Override
                                    public void onClickConnect() {
                                        JumperUtils.JumpToLogin("");
                                    }

                                });
                    }
                }
                    break;
                case R.id.layout_click_song: { // 点歌按钮点击
                	// Opens the song page with fixed arguments that do not depend on the section.
                	KSingNavigator.showSongMain("唱歌","",-1L);
                }
                    break;
                default:
                    break;
            }
        }

        public void setItem(KSingUserInfoSection item) {
            this.item = item;
        }

    }

    /**
     * Shared across binds and created lazily, so one adapter holds a single listener instance.
     */
    private ClickListener listener = null;

    public KSingUserInfoAdapter(KSingUserInfoSection section,
            int priority, BaseSectionAdapter adapter) {
        super(section, priority, adapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.ksing_user_info, null);
            holder = new ViewHolder();
            // 获取view
            holder.mMsgLayout = convertView.findViewById(R.id.layout_ksing_user_message);
            holder.mClickSongLayout = convertView.findViewById(R.id.layout_click_song);
            holder.mHeadImg = (ImageView) convertView.findViewById(R.id.img_user_header);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.tv_nick_name);
            holder.mProCunTv = (TextView) convertView.findViewById(R.id.tv_ksing_production_count);
            holder.mFlowerCunTv = (TextView) convertView.findViewById(R.id.tv_ksing_flower_count);
            holder.mFlowerTag = (ImageView) convertView.findViewById(R.id.img_ksing_flower);
            holder.mProTag = (ImageView) convertView.findViewById(R.id.img_ksing_production);
            holder.mUnLoginDesTv = (TextView) convertView.findViewById(R.id.tv_unlogin_des);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind so that both new and recycled rows carry the id.
        convertView.setId(CONVERT_VIEW_ID);
        convertView.setBackgroundResource(R.drawable.bg_mine_list);
        KSingUserInfoSection item = (KSingUserInfoSection) getItem(position);
        // 点击监听器
        if (null == listener) {
            listener = new ClickListener(item);
        }
        else {
            listener.setItem(item);
        }

        convertView.setOnClickListener(listener);
        holder.mClickSongLayout.setOnClickListener(listener);
        // The song button is wired and enabled in both login states.
        holder.mClickSongLayout.setEnabled(true);
        if (item.isLogin()) { // 已经登录状态
            getImageLoader().displayImage(item.getPicUrl(), holder.mHeadImg,
                    DisplayOptions.createListImageOptions(R.drawable.artist_list_default));
            holder.mNameTv.setText(item.getName());
            holder.mMsgLayout.setVisibility(View.VISIBLE);
            holder.mProCunTv.setText(String.valueOf(item.getProductCnt()));
            holder.mFlowerCunTv.setText(String.valueOf(item.getFlowerCnt()));
            holder.mFlowerTag.setImageResource(R.drawable.ksing_user_info_flower); // 花束图标
            holder.mProTag.setImageResource(R.drawable.ksing_user_info_production); // 作品图标
            holder.mUnLoginDesTv.setVisibility(View.GONE);
        }
        else {
            // Logged-out rows show the default avatar and a fixed login label, and hide the
            // message block.
            holder.mHeadImg.setImageResource(R.drawable.artist_list_default);
            holder.mNameTv.setText("登录");
            holder.mUnLoginDesTv.setVisibility(View.VISIBLE);
            holder.mMsgLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Returning false keeps ListView from treating the row as a clickable list item, so taps reach
     * only the listeners set in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

}
