/*
 * Title row section that carries a label, a "more" text and an int style. The constants give
 * eleven distinct ids from 0x01 to 0x0b, declared out of numeric order. Its view type is
 * SEC_TITLE's ordinal, so reordering SectionViewType changes it.
 */
package cn.zenrevik.sing.bean.section;

import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.ui.adapter.home.SectionViewType;

/**
 * 标题Section
 * 
 */
public class KSingSecTitleSection extends KSingSection {
	/** 标题Section包括的序号 */
	/** 周围作品更多 */
	public static final int MAIN_AROUND_TITLE = 0x02;
	/** 火热作品更多 */
	public static final int MAIN_HOT_TITLE = 0x01;
	/** 赛事">" */
	public static final int MAIN_MATCH_TITLE = 0x07;
	/** 伴奏>作品 */
	public static final int MAIN_ACCOMPANY_TITLE = 0x08;
	/** 精彩评论up */
	public static final int PLAY_COMMENT_UP = 0x03;
	/** 精彩评论down */
	public static final int PLAY_COMMENT_DOWN = 0x04;
	/** 鲜花榜 */
	public static final int PLAY_SUB_FLOWER_TITLE = 0x05;
	/** 听众榜 */
	public static final int PLAY_SUB_LISTENER_TITLE = 0x0b;
	/** 其他热门 */
	public static final int PLAY_SUB_HOT_TITLE = 0x06;
	/** 风云榜menu */
	public static final int MENU_HOT = 0x09;
	/** 推荐 */
	public static final int ROMOTE = 0x0a;

	/** 标签 */
	private String lable;
	/** 更多UI */
	private String more;
	/** Style */
	public int style;

	public String getLable() {
		// Returns null until setLable has been called.
		return lable;
	}

	public String getMore() {
		return more;
	}

	@Override
	public int getViewType() {
		return SectionViewType.SEC_TITLE.ordinal();
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public void setMore(String more) {
		this.more = more;
	}

	public void setStyle(int style) {
		// style is also public, so direct writes and this setter change the same field; there is
		// no getter, and readers use the field itself.
		this.style = style;
	}

}
