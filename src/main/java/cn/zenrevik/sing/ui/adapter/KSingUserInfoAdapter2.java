/*
 * Renders the user info header row of the sing section in one of two states. When the section
 * reports a logged-in user, it shows avatar, name, and work and flower counts. Otherwise it shows
 * the default avatar, a "登录" (login) label and the logged-out description. Clicks are handled by
 * one UserInfoClickListener, which tells the whole row from the song button by view id, so the row
 * is given a fixed id on each bind.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.section.KSingUserInfoSection;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;

public class KSingUserInfoAdapter2 extends SectionItem {
    /**
     * Created on the first bind and reused afterwards; only its section is replaced.
     */
    private UserInfoClickListener clickListener = null;

    public KSingUserInfoAdapter2(KSingUserInfoSection section, int view_type,
            BaseSectionAdapter adapter) {
        super(section, view_type, adapter);
    }

    /**
     * List selection is disabled for this row, so clicks arrive only through the listeners set in
     * getView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfoViewHolder holder;
        // Views are looked up only on inflate and cached in the holder tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.ksing_user_info, null);
            holder = new UserInfoViewHolder(this);
            holder.messageLayout = convertView
                    .findViewById(R.id.layout_ksing_user_message);
            holder.songLayout = convertView
                    .findViewById(R.id.layout_click_song);
            holder.headerImage = (ImageView) convertView
                    .findViewById(R.id.img_user_header);
            holder.nickName = (TextView) convertView
                    .findViewById(R.id.tv_nick_name);
            holder.productionCount = (TextView) convertView
                    .findViewById(R.id.tv_ksing_production_count);
            holder.flowerCount = (TextView) convertView
                    .findViewById(R.id.tv_ksing_flower_count);
            holder.flowerIcon = (ImageView) convertView
                    .findViewById(R.id.img_ksing_flower);
            holder.productionIcon = (ImageView) convertView
                    .findViewById(R.id.img_ksing_production);
            holder.unloginDesc = (TextView) convertView
                    .findViewById(R.id.tv_unlogin_des);
            convertView.setTag(holder);
        } else {
            holder = (UserInfoViewHolder) convertView.getTag();
        }
        // UserInfoClickListener switches on this id to recognise a tap on the whole row; changing
        // it means changing the case there too.
        convertView.setId(Integer.MAX_VALUE);
        convertView.setBackgroundResource(R.drawable.bg_mine_list);
        KSingUserInfoSection item = (KSingUserInfoSection) getItem(position);
        // Every bind points the shared listener at the current section, so a click always sees the
        // latest login state.
        if (clickListener == null) {
            clickListener = new UserInfoClickListener(this, item);
        } else {
            clickListener.setSection(item);
        }
        convertView.setOnClickListener(clickListener);
        holder.songLayout.setOnClickListener(clickListener);
        holder.songLayout.setEnabled(true);
        // The logged-in branch also resets both icons and hides the logged-out description, since
        // a recycled row may come from the other state.
        if (item.isLogin()) {
            this.getImageLoader().displayImage(
                    item.getPicUrl(),
                    holder.headerImage,
                    DisplayOptions
                            .create(R.drawable.artist_list_default));
            holder.nickName.setText(item.getName());
            holder.messageLayout.setVisibility(View.VISIBLE);
            holder.productionCount.setText(String.valueOf(item.getProductCnt()));
            holder.flowerCount.setText(String.valueOf(item.getFlowerCnt()));
            holder.flowerIcon.setImageResource(R.drawable.ksing_user_info_flower);
            holder.productionIcon
                    .setImageResource(R.drawable.ksing_user_info_production);
            holder.unloginDesc.setVisibility(View.GONE);
        } else {
            // Logged out: the count texts are not cleared; only messageLayout is hidden and the
            // login label and description are shown.
            holder.headerImage.setImageResource(R.drawable.artist_list_default);
            holder.nickName.setText("登录");
            holder.unloginDesc.setVisibility(View.VISIBLE);
            holder.messageLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

}
