/*
 * Stand-in for the Pachira (Qianyu) voice search SDK: one recognition answer. State 0 is success,
 * with an SRResultList as result; any other state is a failure.
 */
package com.pachira.common;

public class Response {
	private final int state;
	private final Object result;

	public Response(int state, Object result) {
		this.state = state;
		this.result = result;
	}

	public int getState() {
		return state;
	}

	public Object getResult() {
		return result;
	}
}
