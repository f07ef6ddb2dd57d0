/*
 * Holds a user summary: a login flag, name, avatar URL, user id, and flower, new-flower and work
 * counts, each with a plain getter and setter. Until they are set, numbers are 0, isLogin is false
 * and strings are null. Its view type is MAIN_USER_IFNO's ordinal, so reordering SectionViewType
 * changes it.
 */
package cn.zenrevik.sing.bean.section;

import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.ui.adapter.home.SectionViewType;

/**
 * 用户信息区块
 */
public class KSingUserInfoSection extends KSingSection {

	/** 鲜花总数 */
	private int flowerCnt;
	/** 是否登录 */
	private boolean isLogin;
	/** 昵称 */
	private String name;
	/** 新鲜花 */
	private int newFlowerCnt;
	/** 用户头像 */
	private String picUrl;
	/** 用户作品数量 */
	private int productCnt;
	/** UserID */
	private long userId;

	public int getFlowerCnt() {
		return flowerCnt;
	}

	public String getName() {
		return name;
	}

	public int getNewFlowerCnt() {
		return newFlowerCnt;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public int getProductCnt() {
		return productCnt;
	}

	public long getUserId() {
		return userId;
	}

	@Override
	public int getViewType() {
		return SectionViewType.MAIN_USER_IFNO.ordinal();
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setFlowerCnt(int flowerCnt) {
		this.flowerCnt = flowerCnt;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNewFlowerCnt(int newFlowerCnt) {
		// Kept separate from flowerCnt; setting one does not change the other.
		this.newFlowerCnt = newFlowerCnt;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setProductCnt(int productCnt) {
		this.productCnt = productCnt;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
