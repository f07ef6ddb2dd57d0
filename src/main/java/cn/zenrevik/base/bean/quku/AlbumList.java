/*
 * An album list of type TYPE_ALBUMLIST that keeps its own title, category and publish date on top
 * of the list behaviour it inherits.
 */
package cn.zenrevik.base.bean.quku;

public class AlbumList extends BaseQukuItemList {
	
	private long listId;
	private String title = null;
	private int count = -1;
	private String creator = null;
	private String publishTime = null;
	private int category = -1;
	
	public AlbumList() {
		super(TYPE_ALBUMLIST);
	}
	
	public long getListId() {
		return listId;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * Text that fails to parse as an integer stores 0, replacing the -1 default.
	 */
	public void setCategory(String cat) {
		int value = 0;
		try {
			value = Integer.parseInt(cat);
		} catch (Exception e) {}
		category = value; 
	}
	
	public int getCategory() {
		return category;
	}
	
	@Override
	public String getPublish() {
		return publishTime;
	}
	
	@Override
	public void setPublish(String date) {
		publishTime = date;
	}
}
