package cn.zenrevik.base.bean;

import android.graphics.Bitmap;

/**
 * What one share sends: title, text, the link, and the picture (by URL, or as a bitmap for
 * platforms that take one). Weibo and the default text may differ from the main text.
 */
public class ShareMsgInfo {
	private String title;
	private String content;
	private String url;
	private String imageUrl;
	private Bitmap bitmap;
	private String defaultContent;
	private String description;
	private String weiboContent;

	public ShareMsgInfo(String title, String content, String url, String imageUrl) {
		this.title = title;
		this.content = content;
		this.url = url;
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The link the share opens; the same as getUrl. */
	public String getTargetUrl() {
		return url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPicUrl() {
		return imageUrl;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setDefaultContent(String defaultContent) {
		this.defaultContent = defaultContent;
	}

	public void setDefaultText(String defaultText) {
		this.defaultContent = defaultText;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setWeiboContent(String weiboContent) {
		this.weiboContent = weiboContent;
	}
}
