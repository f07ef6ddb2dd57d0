package cn.zenrevik.sing.bean.msg;

/**
 * A message-centre answer that reports an error: its errCode and errMsg.
 */
public class KSingMsgError extends KSingMsgBase {
	private static final long serialVersionUID = 1L;

	public int error;
	public String errMsg;
}
