package cn.zenrevik.sing.bean.msg;

/**
 * The number of unread messages.
 */
public class KSingNewMsgNum extends KSingMsgBase {
	private static final long serialVersionUID = 1L;

	public int total;
}
