/*
 * Adapter for the chat-target dropdown, backed by the fragment's static userlst. Row 0 is a fixed
 * "everyone" entry with no user behind it, and each later row shows one user's nickname, so every
 * position above zero maps to userlst index position - 1. All rows use the same text colour.
 */
package cn.zenrevik.show.ui.room;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.UserInfo;

class LiveRoomInputFragment$16 extends BaseAdapter {
    final LiveRoomInputFragment fragment;
    
    LiveRoomInputFragment$16(LiveRoomInputFragment fragment) {
      this.fragment = fragment;
    }
    
    @Override
    public int getCount() {
      // One extra row is added for the everyone entry: three users give four rows.
      return LiveRoomInputFragment.userlst.size() + 1;
    }
    
    @Override
    public Object getItem(int position) {
      // Row 0 has no user behind it, so null is returned.
      if (position == 0)
        return null; 
      return LiveRoomInputFragment.userlst.get(position - 1);
    }
    
    @Override
    public long getItemId(int position) {
      return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      LiveRoomInputFragment$16$ValueHold holder = null;
      // A new row is inflated and its holder is stored as the view tag; a recycled row reads that
      // tag back, so the two branches must stay in step.
      if (convertView == null) {
        convertView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.simple_dropdown_item, null);
        holder = new LiveRoomInputFragment$16$ValueHold(this);
        holder.num = (TextView)convertView.findViewById(R.id.item_content);
        convertView.setTag(holder);
      } else {
        holder = (LiveRoomInputFragment$16$ValueHold)convertView.getTag();
      } 
      if (position == 0) {
        holder.num.setText("所有人");
        holder.num.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.menu_btn_text_color));
      } else {
        // With the one-row offset, position 2 shows the nickname of userlst.get(1).
        holder.num.setText(((UserInfo)LiveRoomInputFragment.userlst.get(position - 1)).getNickname());
        holder.num.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.menu_btn_text_color));
      } 
      return convertView;
    }
  }
