/*
 * A list item of type TYPE_AUTO_TAG that carries one tag string.
 */
package cn.zenrevik.base.bean.quku;

public class AutoTagInfo extends BaseQukuItemList {
	private String tag;
	
	public AutoTagInfo() {
		super(TYPE_AUTO_TAG);
	}
	
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
}
