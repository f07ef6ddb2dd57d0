/*
 * Holds one menu entry's data: title, command id, enabled flag, and an image for the enabled state
 * plus an optional one for the disabled state.
 */
package cn.zenrevik.ui.nowplay;

public class MenuItem {

	public String imgResId;/*可用图片*/
	public String menuTitle;/*显示文字*/
	public long cmdId;/*命令ID*/
	public boolean	isEnable=true;
	public String unableImgResId;/*不可用图片*/

	/**
	 * Leaves unableImgResId null and the entry enabled.
	 */
	public MenuItem(String imgResId, String menuTitle, long cmdId) {
		this.imgResId = imgResId;
		this.menuTitle = menuTitle;
		this.cmdId = cmdId;
		this.isEnable=true;
	}
	
	public MenuItem(String imgResId, String menuTitle, long cmdId,boolean isEnable) {
		this.imgResId = imgResId;
		this.menuTitle = menuTitle;
		this.cmdId = cmdId;
		this.isEnable=isEnable;
	}
	
	/**
	 * The only constructor that sets unableImgResId.
	 */
	public MenuItem(String imgResId,String unableImgResId, String menuTitle, long cmdId,boolean isEnable) {
		this.imgResId = imgResId;
		this.menuTitle = menuTitle;
		this.unableImgResId= unableImgResId;
		this.cmdId = cmdId;
		this.isEnable=isEnable;
	}
}
