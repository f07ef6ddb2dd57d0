/*
 * Binds a list of message-center detail entries to rows. The message type for the whole list
 * decides how every row's overview line and extra-content line are filled. getView reuses or
 * inflates a row, looks up the item through getItem, and hands it to a per-row ViewHolder. The
 * holder always fills the avatar, name and date, then branches by type. Taps on a row, on the
 * avatar or name, and on a work title go to one optional listener, each carrying the type and the
 * row's item, which the holder keeps through a soft reference. The clear, delete and add methods
 * change the shared list in place and never call notifyDataSetChanged themselves.
 */
package cn.zenrevik.sing.ui.adapter;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.emoji.EmojiParser;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.msg.KSingMsgDetailItem;
import cn.zenrevik.sing.bean.msg.KSingMsgDetailList;
import cn.zenrevik.sing.ui.widget.MsgWorkNameSpan;
import cn.zenrevik.sing.ui.widget.MsgWorkNameSpan.OnSpanClick;
import cn.zenrevik.sing.util.TimeFormat;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class KSingMsgDetailListAdapter extends BaseAdapter {
	/**
	 * Fixed at construction to the list's type, or -1 when no list was given; click callbacks
	 * report this value, while row binding reads mItems.type afresh.
	 */
	private final int msgType;
	private LayoutInflater mLayoutFlater;
	private KSingMsgDetailList mItems;
	private ImageLoader mImageLoader;
	private DisplayOptions mImgOpt;

	public KSingMsgDetailListAdapter(LayoutInflater builder,
			KSingMsgDetailList list, ImageLoader fb,
			DisplayOptions imgopt) {
		super();
		this.mImageLoader = fb;
		this.mLayoutFlater = builder;
		this.mItems = list;
		this.mImgOpt = imgopt;
		// A null list leaves the adapter empty, since getCount then returns 0, and sets the
		// reported type to -1.
		if (mItems != null) {
			msgType = mItems.type;
		} else {
			msgType = -1;
		}
	}

	/**
	 * 清空消息，线程不安全方法
	 */
	public void clearAllMsgs() {
		if (mItems != null && mItems.msgLists != null) {
			mItems.msgLists.clear();
		}
	}

	/**
	 * 删除msgId相同的消息，线程不安全方法
	 */
	public void deleteMsgItemById(int msgId) {
		if (mItems != null && mItems.msgLists != null) {
			// -1 marks "not found"; the loop stops at the first entry with this msgId, so only
			// that one is removed and any later duplicates stay.
			int itemPos = -1;
			for (int i = 0; i < mItems.msgLists.size(); i++) {
				KSingMsgDetailItem temp = (KSingMsgDetailItem) mItems.msgLists.get(i);
				if (temp.msgId == msgId) {
					itemPos = i;
					break;
				}
			}
			if (itemPos > -1) {
				mItems.msgLists.remove(itemPos);
			}
		}
	}

	/**
	 * 添加消息，线程不安全方法
	 */
	public void addItems(ArrayList<KSingMsgDetailItem> msgs) {
		if (mItems != null && mItems.msgLists != null) {
			// Appends at the end; when the list or its inner message list is null the messages are
			// silently dropped.
			mItems.msgLists.addAll(msgs);
		}
	}

	@Override
	public int getCount() {
		return mItems != null && mItems.msgLists != null ? mItems.msgLists
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or beyond the size yields null instead of throwing, and getView then
		// leaves the recycled row's content as it was.
		return mItems != null
				&& mItems.msgLists != null
				&& mItems.msgLists.size() > position ? mItems
				.getMsgItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the entry's message id, or 0 when the position is out of range.
		return mItems != null
				&& mItems.msgLists != null
				&& mItems.msgLists.size() > position ? mItems.getMsgId(position)
				: 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder is stored as the row's tag; itemClickListener and itemLongClickListener read
		// it back from that same tag, because initUI attaches them to this root view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutFlater.inflate(
					R.layout.list_item_msg_detaillist, null);
			holder.initUI(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		KSingMsgDetailItem item = (KSingMsgDetailItem) getItem(position);
		if (null != item) {
			// Binding uses the list's current type, not the msgType fixed in the constructor.
			holder.upDataToView(mItems.type, item);
		}
		return convertView;
	}

	/**
	 * 用于显示的ViewHolder，缓存条目中的控件引用
	 */
	private class ViewHolder {
		private TextView tvMsgDate;
		private TextView tvMsgOverview;
		private TextView tvMsgExContent;
		private TextView tvUserName;
		private ImageView imgUserIcon;
		/**
		 * The item last bound into this row, held softly so the listeners can pass it to
		 * callbacks; each bind replaces it.
		 */
		private SoftReference<KSingMsgDetailItem> softItem;
		private View rootView;

		/**
		 * One builder reused for emoji text in comment and praise rows, cleared before each use.
		 */
		private SpannableStringBuilder sb = new SpannableStringBuilder();

		public void upDataToView(int type, KSingMsgDetailItem item) {
			// Refreshed before anything else so that taps on a recycled row report the item now
			// shown, not the previous one.
			softItem = new SoftReference<KSingMsgDetailItem>(item);
			showUserInfo(type, item);
			// Types 1 to 6 select the system, comment, praise, flower, follow and collect layouts;
			// any other type fills only the user part and leaves both text lines as the recycled
			// row had them.
			switch (type) {
			case 1:
				showSystemInfo(item);
				break;
			case 2:
				showCommentInfo(item);
				break;
			case 3:
				showPraiseInfo(item);
				break;
			case 4:
				showFlowerInfo(item);
				break;
			case 5:
				showFollowInfo(item);
				break;
			case 6:
				showCollectInfo(item);
				break;
			}
		}

		private void showCollectInfo(KSingMsgDetailItem item) {
			// Works type "2" and "1" put the title after the action text, e.g. "收藏了你的作品《Title》";
			// any other value clears the overview.
			String type = item.getWorksType();
			if ("2".equals(type)) {// 2: 作品，获取作品信息
				tvMsgOverview.setText(getWorksInfo("收藏了你的作品", "", item));
			} else if ("1".equals(type)) {// 1: 歌单, 获取歌单信息
				tvMsgOverview.setText(getWorksInfo("收藏了你的歌单", "", item));
			}else{
				tvMsgOverview.setText(null);
			}
			tvMsgExContent.setVisibility(View.GONE);
		}

		private void showCommentInfo(KSingMsgDetailItem item) {
			sb.clear();
			sb.append(EmojiParser.getInstance(
					MainActivity.getInstance()).parse(
					item.getMessageContent()));
			tvMsgExContent.setText(sb);

			// "0" gives a comment on the work, "-1" shows no overview, and any other parent id is
			// a reply, rendered as "回复了你在作品《Title》的评论".
			String cmtId = item.getCommentParentId();
			if ("0".equals(cmtId)) {
				tvMsgOverview.setText(getWorksInfo("评论了你的作品", "", item));
			} else if ("-1".equals(cmtId)) {
				tvMsgOverview.setText(null);
			} else {
				tvMsgOverview.setText(getWorksInfo("回复了你在作品", "的评论", item));
			}
		}

		private void showFlowerInfo(KSingMsgDetailItem item) {
			// 4: 花朵，获取作品信息
			tvMsgOverview.setText(getWorksInfo("送花给", "", item));
			tvMsgExContent.setText(item.getMessageContent());
		}

		private void showFollowInfo(KSingMsgDetailItem item) {
			// 5: 关注，显示
			tvMsgOverview.setText(item.getMessageContent());
			tvMsgExContent.setVisibility(View.GONE);
		}

		private void showPraiseInfo(KSingMsgDetailItem item) {
			// 3: 点赞，获取评论信息
			tvMsgOverview.setText("赞了你的评论");
			sb.clear();
			sb.append(EmojiParser.getInstance(
					MainActivity.getInstance()).parse(
					item.getMessageContent()));
			tvMsgExContent.setText(sb);
			// Only praise rows set this background on the extra-content line.
			tvMsgExContent.setBackgroundResource(R.drawable.msg_detail_parise_bg);
		}

		private void showSystemInfo(KSingMsgDetailItem item) {
			// 1: 系统消息，显示文字
			tvMsgOverview.setVisibility(View.GONE);
			tvMsgExContent.setText(item.getMessageContent());
		}

		/**
		 * 填充消息列表每个条目头部的用户显示信息
		 * 
		 * @param msgType
		 *            消息类型
		 * @param item
		 *            消息条目
		 */
		private void showUserInfo(int msgType, KSingMsgDetailItem item) {
			// 类型共同的部分，用户头像及名字
			tvUserName.setText(item.getMessageUserName(msgType));
			String url = item.getMessageUserIcon();
			// An empty icon URL, or one equal to this fixed address, shows the bundled default
			// avatar instead of loading an image.
			if (TextUtils.isEmpty(url)
					|| "http://image.example/us/secrets.gif".equals(url)) {
				imgUserIcon.setImageResource(R.drawable.msgcenter_user_deficon);
			} else {
				mImageLoader.displayImage(url,
						imgUserIcon, mImgOpt);
			}
			url = item.getMessageDate();					
			// The isEmpty check is needed because isDigitsOnly returns true for an empty string.
			// Non-numeric dates hide the date view while keeping its space (INVISIBLE).
			if(!TextUtils.isEmpty(url)&&TextUtils.isDigitsOnly(url)){
				tvMsgDate.setText(formatDateTimeByLong(Long.parseLong(url)));
				tvMsgDate.setVisibility(View.VISIBLE);
			}else{
				tvMsgDate.setVisibility(View.INVISIBLE);
			}			
		}
		
		
		public String formatDateTimeByLong(Long lTime) {
			// The date is taken as seconds and scaled to milliseconds, e.g. 1500000000 becomes
			// 1500000000000 before formatting.
			return TimeFormat.formatDateTime(lTime * 1000, true);
		}

		private SpannableStringBuilder getWorksInfo(String imp, String notimp,
				KSingMsgDetailItem item) {

			// This local builder shadows the shared field and is returned fresh. The result is
			// action text + 《 + title + 》 + trailing text, and the title becomes a clickable
			// MsgWorkNameSpan only when the name is non-empty and the works id is all digits.
			// Otherwise the brackets stay empty, e.g. "送花给《》".
			SpannableStringBuilder sb = new SpannableStringBuilder(imp);
			sb.append("《");
			String temp = item.getWorksName();
			if (!TextUtils.isEmpty(temp)) {
				temp = item.getWorksId();
				if (!TextUtils.isEmpty(temp) && TextUtils.isDigitsOnly(temp)) {
					Long id = Long.parseLong(temp);
					sb.append(new MsgWorkNameSpan(id, item.getWorksName(),
							worksNameClickListner).toTrimCharSequence());
				}
			}
			sb.append("》");
			sb.append(notimp);
			return sb;
		}

		private OnSpanClick worksNameClickListner = new OnSpanClick() {

			@Override
			public void onClick(MsgWorkNameSpan span) {
				// A tap is forwarded only while the soft reference still holds the item; otherwise
				// it is ignored.
				if (null != mListener && null != softItem
						&& null != softItem.get()) {
					mListener.onWorksNameClick(msgType, span, softItem.get());
				}
			}

		};

		public void initUI(View root) {
			rootView = root;
			// These listeners find the holder again through the tag that getView sets on this same
			// view.
			rootView.setOnClickListener(itemClickListener);
			rootView.setOnLongClickListener(itemLongClickListener);
			imgUserIcon = (ImageView) root
					.findViewById(R.id.msg_item_detail_user_icon);
			// The avatar and the name share one listener that reports onUserClick.
			imgUserIcon.setOnClickListener(userClickListener);
			tvUserName = (TextView) root
					.findViewById(R.id.msg_item_detail_username);
			tvUserName.setOnClickListener(userClickListener);
			tvMsgDate = (TextView) root
					.findViewById(R.id.msg_item_detail_date);

			tvMsgOverview = (TextView) root
					.findViewById(R.id.msg_item_detail_overview);
			tvMsgExContent = (TextView) root
					.findViewById(R.id.msg_item_detail_extcontent);
		}

		public View.OnClickListener userClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mListener && null != softItem) {
					mListener
							.onUserClick(msgType, v, softItem.get());

				}
			}
		};
	}

	public View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			if (null != mListener && null != holder) {
				// The holder comes from the clicked row's tag, so it matches the row that was
				// tapped.
				mListener.onItemClick(msgType, v, holder.softItem.get());
			}
		}
	};

	public View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			boolean consume = false;
			ViewHolder holder = (ViewHolder) v.getTag();
			if (null != mListener && null != holder) {
				// The long press is consumed only when both a listener and a holder exist;
				// otherwise returning false lets the system handle it.
				mListener.onItemLongClick(msgType, v, holder.softItem.get());
				consume = true;
			}
			return consume;
		}
	};
	private OnMsgDetailListItemClickListener mListener;

	/**
	 * Callbacks for clicks and long clicks on list items, user info and
	 * works names.
	 */
	public interface OnMsgDetailListItemClickListener {
		void onItemLongClick(int msgType, View view, KSingMsgDetailItem item);

		void onItemClick(int msgType, View view, KSingMsgDetailItem item);

		void onUserClick(int msgType, View view, KSingMsgDetailItem item);

		void onWorksNameClick(int msgType, MsgWorkNameSpan span,
				KSingMsgDetailItem item);
	}

	/**
	 * Replaces any earlier listener; passing null silences all callbacks, since each listener
	 * checks for it first.
	 */
	public void setMsgDetailClickListener(OnMsgDetailListItemClickListener l) {
		this.mListener = l;
	}
}
