/*
 * A quku item that holds an ordered list of child items and its own id, name, summary, digest and
 * classification fields. Adding a child through addItem or addItems sets the child's parent to
 * this list, and getMusicList turns the children of type TYPE_MUSIC into Music objects. getId,
 * getName and getDigest return the list's own fields rather than the base item's.
 */
package cn.zenrevik.base.bean.quku;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BaseQukuItemList extends BaseQukuItem {

	public static String MUSIC_KIND = "music";
	public static String SONGLIST_KIND = "songlist";

	private String listName = null;
	private String summary = null;
	private long listId = -1;
	private String digest = null;
	private String hasClassify = null;
	private String classifyTag = null;
	private List childList = null;

	public BaseQukuItemList() {
		super(TYPE_LIST);
		childList = new ArrayList();
	}

	public BaseQukuItemList(String qukuListItem) {
		super(qukuListItem);
		childList = new ArrayList();
	}

	/**
	 * Null items are skipped; a duplicate is added again, each time with this list as its parent.
	 */
	public void addItem(BaseQukuItem item) {
		if (item != null) {
			item.setParent(this);
			childList.add(item);
		}
	}

	/**
	 * Each element is cast to BaseQukuItem, so a collection holding anything else throws
	 * ClassCastException partway through, after the earlier elements were already added.
	 */
	public void addItems(Collection items) {
		if (items != null && items.size() >= 1) {
			Iterator it = items.iterator();
			while (it.hasNext()) {
				BaseQukuItem item = (BaseQukuItem) it.next();
				addItem(item);
			}
		}
	}

	public int getChildCount() {
		return childList.size();
	}

	public List getChildList() {
		return childList;
	}

	public String getClassifyTag() {
		return classifyTag;
	}

	public String getDigest() {
		return digest;
	}

	@Override
	public long getId() {
		return listId;
	}

	@Override
	public String getName() {
		return listName;
	}

	/**
	 * Children whose type is TYPE_MUSIC are cast to MusicInfo and converted with getMusic;
	 * children of other types are skipped. With no children, the shared immutable
	 * Collections.EMPTY_LIST is returned, so callers must not add to it.
	 */
	public List getMusicList() {
		List list = null;
		if (childList.size() > 0) {
			list = new ArrayList();
			Iterator it = childList.iterator();

			while (it.hasNext()) {
				BaseQukuItem item = (BaseQukuItem) it.next();
				String type = item.getQukuItemType();
				if (type.equals(TYPE_MUSIC)) {
					MusicInfo ji = (MusicInfo) item;
					list.add(ji.getMusic());
				}
			}
		} else {
			list = Collections.EMPTY_LIST;
		}

		return list;
	}

	public String getHasClassify() {
		return hasClassify;
	}

	public String getSummary() {
		return summary;
	}

	/**
	 * Parses the text as a long; null or bad input stores -1, and only this overload feeds getId.
	 */
	@Override
	public void setId(String id) {
		long value = -1;
		try {
			value = Long.parseLong(id);
		} catch (Exception e) {
		}

		listId = value;
	}

	public void setClassifyTag(String classifyTag) {
		this.classifyTag = classifyTag;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setHasClassify(String hasClassify) {
		this.hasClassify = hasClassify;
	}

	@Override
	public void setName(String name) {
		listName = name;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	@Override
	public String toString() {
		return "BaseQukuItemList{" + "name='" + listName + '\''
				+ ", descript='" + summary + '\'' + ", id=" + listId
				+ ", digest='" + digest + '\'' + ", hasClassify='"
				+ hasClassify + '\'' + ", childList=" + childList + '}';
	}

	/** The item type of the list (e.g. TYPE_LIST). */
	public String getListType() {
		return getQukuItemType();
	}
}
