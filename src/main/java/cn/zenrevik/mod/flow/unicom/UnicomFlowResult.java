package cn.zenrevik.mod.flow.unicom;

/**
 * The answer of a Unicom plan query: the user's plan state.
 */
public class UnicomFlowResult {
	public static enum UnicomFlowState {
		/** never subscribed */
		NOT_SUB_USER,
		SUB_USER,
		/** subscribed, not yet active */
		PRE_SUB_USER,
		/** unsubscribed */
		UNSUB_USER
	}
}
