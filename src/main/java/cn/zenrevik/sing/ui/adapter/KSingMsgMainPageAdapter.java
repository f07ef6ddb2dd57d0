/*
 * Builds the message-center main page, with one row per message category from KSingMsgMainPage.
 * Each row shows a type icon on a tinted background, the category name, an unread badge, the last
 * date, and the sender with the last text. getView reuses or inflates a row, tints and sets the
 * icon through SetIconAndBackgound, then fills the text through the holder's updateData. The
 * category type indexes two parallel six-entry arrays of icons and colours.
 */
package cn.zenrevik.sing.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.uilib.emoji.EmojiParser;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.msg.KSingMsgMainPage;
import cn.zenrevik.sing.bean.msg.KSingMsgTypeInfo;

public class KSingMsgMainPageAdapter extends BaseAdapter {
	private static class ViewHolder {

		public TextView tvNewNum;
		public TextView tvTypeName;
		public TextView tvDate;
		public TextView tvLastMsg;
		public ImageView imgIcon;
		private SpannableStringBuilder sb = new SpannableStringBuilder();

		public void initUI(View root) {
			imgIcon = (ImageView) root.findViewById(R.id.msg_item_mainpage_icon);
			tvNewNum = (TextView) root.findViewById(R.id.msg_item_mainpage_num);
			tvTypeName = (TextView) root
					.findViewById(R.id.msg_item_mainpage_typename);
			tvDate = (TextView) root.findViewById(R.id.msg_item_mainpage_date);
			tvLastMsg = (TextView) root
					.findViewById(R.id.msg_item_mainpage_lastmsg);
		}

		public void updateData(KSingMsgTypeInfo info) {
			// The badge is hidden when there are no new messages or the user already opened the
			// category; counts above 99 are capped, e.g. 120 shows "99+" and 7 shows "7".
			if (info.newNum > 0) {
				if (info.isUserClicked) {
					tvNewNum.setVisibility(View.INVISIBLE);
				} else {
					if (info.newNum > 99) {
						tvNewNum.setText("99+");
					} else {
						tvNewNum.setText("" + info.newNum);
					}
					tvNewNum.setVisibility(View.VISIBLE);
				}
			} else {
				tvNewNum.setText("");
				tvNewNum.setVisibility(View.INVISIBLE);
			}

			tvDate.setText(info.getlastMsgDate());
			tvTypeName.setText(info.typeName);
			// 评论和点赞消息的内容含表情
			if (info.type == 2 ||
					info.type == 3) {
				// The shared builder is cleared first so text from a previously bound row does not
				// accumulate; the sender name and the parsed text are joined by one space.
				sb.clear();
				sb.append(info.getLastMsgUserName());
				sb.append(" ");
				sb.append(EmojiParser.getInstance(MainActivity.getInstance()).parse(info.getLastMsg()));
				tvLastMsg.setText(sb);
			}else{
				tvLastMsg.setText(info.getLastMsgUserName() + " "
						+ info.getLastMsg());
			}
		}

	}

	/**
	 * Indexed by type - 1, so the order must match types 1 to 6.
	 */
	private int[] iconArr = new int[] { R.drawable.msg_main_official_notice,
			R.drawable.msg_main_comment, R.drawable.msg_main_zambia,
			R.drawable.msg_main_flowers, R.drawable.msg_main_pay_attention,
			R.drawable.msg_main_collect };

	/**
	 * Background colours in the same order as iconArr, so one type picks matching entries from
	 * both arrays.
	 */
	private int[] iconBackColor = new int[] { Color.rgb(235, 185, 97),
			Color.rgb(79, 212, 191), Color.rgb(96, 189, 227),
			Color.rgb(255, 118, 118), Color.rgb(255, 118, 176),
			Color.rgb(246, 170, 114) };

	private KSingMsgMainPage mRoot;
	private LayoutInflater mLayoutBuilder;
	private String mPsrc;

	public KSingMsgMainPageAdapter(String psrc, KSingMsgMainPage root,
			LayoutInflater suilder) {
		this.mPsrc = psrc;
		this.mRoot = root;
		this.mLayoutBuilder = suilder;
	}

	private int getColorByType(int type) {
		// Type 3 maps to index 2, here and in getSrcByType; any type outside 1 to 6 throws
		// ArrayIndexOutOfBoundsException.
		return iconBackColor[type - 1];
	}

	private int getSrcByType(int type) {
		return iconArr[type - 1];
	}

	public void SetIconAndBackgound(KSingMsgTypeInfo item, ImageView img) {
		// 设置消息图标及背景
		GradientDrawable sd = (GradientDrawable) img.getBackground();
		if (null != sd) {
			sd.setColor(this.getColorByType(item.type));
		}
		img.setImageResource(this.getSrcByType(item.type));
	}

	@Override
	public int getCount() {
		return mRoot != null && mRoot.items != null ? mRoot.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mRoot != null && mRoot.items != null && position < mRoot.items.size() ? mRoot.items
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the category type, or 0 when the position is out of range.
		return mRoot != null && mRoot.items != null && position < mRoot.items.size() ? mRoot
				.getItem(position).type : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutBuilder.inflate(
					R.layout.list_item_msg_mainpage, null);
			holder.initUI(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		KSingMsgTypeInfo item = (KSingMsgTypeInfo) getItem(position);
		SetIconAndBackgound(item, holder.imgIcon);
		holder.updateData(item);
		return convertView;
	}
}
