package cn.zenrevik.show.ui.room;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row view cache stored in each FansAdapter row's tag.
 */
class ValueHold {
	// 用户头像
	ImageView userIcon;
	// 用户富豪
	ImageView userRich;
	// 用户昵称
	TextView userNickname;
	// 排名序号（文字）
	TextView itemNum_tv;
	
	// 排名序号（图片）
	ImageView itemNum_iv;
	//贡献秀币
	TextView xiubi;
}
