/*
 * Holds a remote song list's id, name, image and count, each stored unchecked by its setter.
 */
package cn.zenrevik.sing.bean;

import cn.zenrevik.sing.bean.base.KSingInfo;

/**
 * A remote song list of the catalogue (XmlSectionParser).
 */
public class KSingRomteMusicList extends KSingInfo {
	private int id;
	private String name;
	private String img;
	/**
	 * This is an int, 0 until setNum runs.
	 */
	private int num;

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

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
