package cn.zenrevik.sing.bean.msg;

/**
 * The answer to a successful delete or clear of messages.
 */
public class KSingMsgDelete extends KSingMsgBase {
	private static final long serialVersionUID = 1L;
}
