package cn.zenrevik.base.bean.online;

import cn.zenrevik.mod.recomapp.AppRecommendInfo;

/**
 * One promoted app of the online page: an app to recommend (package, text, picture, link, name,
 * size) with the weight it is drawn by.
 */
public class PopuItem extends AppRecommendInfo {
	private int weight;

	public PopuItem() {
	}

	public PopuItem(String packageName, String description, String imageUrl, String url, String name, String appSize,
			int weight) {
		setPackageName(packageName);
		setDescription(description);
		setImageUrl(imageUrl);
		setUrl(url);
		setName(name);
		setAppSize(appSize);
		this.weight = weight;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
