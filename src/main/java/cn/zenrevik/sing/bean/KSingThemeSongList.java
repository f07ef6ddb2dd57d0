/*
 * Holds a theme song list's id, name, image address, info text and platform, each stored unchecked
 * by its setter.
 */
package cn.zenrevik.sing.bean;

import cn.zenrevik.sing.bean.base.KSingInfo;

/**
 * A theme song list (专题), as parsed by ThemeSongListParser.
 */
public class KSingThemeSongList extends KSingInfo {
	/**
	 * The id is a long here, unlike the int ids of the catalogue beans.
	 */
	private long id;
	private String name;
	private String imageUrl;
	private String info;
	/**
	 * platform is an int, 0 until set.
	 */
	private int platform;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}
}
