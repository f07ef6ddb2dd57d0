/*
 * Holds one catalogue entry's fields, each stored unchecked by its setter; values stay 0 or null
 * until set.
 */
package cn.zenrevik.sing.bean;

import cn.zenrevik.sing.bean.base.KSingInfo;

/**
 * An entry of the remote music catalogue (XmlSectionParser).
 */
public class KSingRomoteMusic extends KSingInfo {
	private int id;
	private String name;
	private String img;
	private String child;
	/**
	 * desc and digest are held as ints, unlike the string name, img and child, and each is 0 until
	 * set.
	 */
	private int desc;
	private int digest;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getChild() {
		return child;
	}

	public void setChild(String child) {
		this.child = child;
	}

	public int getDesc() {
		return desc;
	}

	public void setDesc(int desc) {
		this.desc = desc;
	}

	public int getDigest() {
		return digest;
	}

	public void setDigest(int digest) {
		this.digest = digest;
	}
}
