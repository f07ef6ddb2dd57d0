/*
 * Carries one flower-ranking result from a server request as a Serializable bean. It holds a
 * ranked user, a VIP list, the work's picture and name, and the count of flowers received. Each
 * field is set and read only through plain setters and getters with no checks, so nulls pass
 * straight through.
 */
package cn.zenrevik.sing.bean.msg;

import cn.zenrevik.sing.bean.KSingFlowerListUser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用于传递从服务器接口请求到的鲜花榜的bean
 *
 */
public class KSingFlowerBangMsg implements Serializable {
	private static final long serialVersionUID = -8961770187907682112L;
	private KSingFlowerListUser user;
	private ArrayList viplist;
	private String workPic;
	private String workName;
	/**
	 * 已收鲜花数
	 */
	private int gifts;
	
	public int getGifts() {
		return gifts;
	}
	public KSingFlowerListUser getUser() {
		return user;
	}
	public ArrayList getViplist() {
		return viplist;
	}
	public String getWorkName() {
		return workName;
	}
	public String getWorkPic() {
		return workPic;
	}
	public void setGifts(int gifts) {
		this.gifts = gifts;
	}
	public void setUser(KSingFlowerListUser user) {
		this.user = user;
	}
	/**
	 * The list is kept as the same reference that is passed in, so later changes by the caller
	 * show through getViplist.
	 */
	public void setViplist(ArrayList viplist) {
		this.viplist = viplist;
	}
	public void setWorkName(String workName) {
		this.workName = workName;
	}
	public void setWorkPic(String workPic) {
		this.workPic = workPic;
	}
}
