package cn.zenrevik.sing.bean.msg;

import java.io.Serializable;

/**
 * Base of the message-centre results (a main page, a detail list, a count, an error, a delete
 * acknowledgement). status is the "status" value of the answer the result was parsed from.
 */
public class KSingMsgBase implements Serializable {
	private static final long serialVersionUID = 1L;

	public String status;
}
