package cn.zenrevik.base.bean.online;

/** One promoted app of the online page: package, text, picture, link, name, size and weight. */
public class PopuItem {
	private String packageName;
	private String description;
	private String imageUrl;
	private String url;
	private String name;
	private String appSize;
	private int weight;

	public PopuItem() {
	}

	public PopuItem(String packageName, String description, String imageUrl, String url, String name, String appSize,
			int weight) {
		this.packageName = packageName;
		this.description = description;
		this.imageUrl = imageUrl;
		this.url = url;
		this.name = name;
		this.appSize = appSize;
		this.weight = weight;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
