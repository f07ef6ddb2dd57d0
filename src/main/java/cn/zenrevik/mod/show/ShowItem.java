package cn.zenrevik.mod.show;

import java.io.Serializable;

/**
 * An entry of the show's category lists: a singer category (showtype), a user menu entry or an
 * MV list (id), with its name, picture or bundled icon and room count.
 */
public class ShowItem implements Serializable {
	public long id;
	public String name;
	/** The category type sent to the room-list request. */
	public String showtype;
	public String picurl;
	/** Name of a bundled drawable used as the icon. */
	public String drawableicon;
	public int count;
}
