package cn.zenrevik.ui.show.user.photo;

/**
 * A photo of the user's album grid: its picture address.
 */
public class IndexGridItemEntity {
	private String SERVER_DOMAIN;

	public String getSERVER_DOMAIN() {
		return SERVER_DOMAIN;
	}

	public void setSERVER_DOMAIN(String SERVER_DOMAIN) {
		this.SERVER_DOMAIN = SERVER_DOMAIN;
	}
}
