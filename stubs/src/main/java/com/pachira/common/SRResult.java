/*
 * Stand-in for the Pachira (Qianyu) voice search SDK: one recognised alternative, its weight (0 to
 * 100) and the ids the app reports the user's choice with.
 */
package com.pachira.common;

public class SRResult {
	private final String result;
	private final int weight;
	private final String resultId;
	private final String listId;

	public SRResult(String result, int weight, String resultId, String listId) {
		this.result = result;
		this.weight = weight;
		this.resultId = resultId;
		this.listId = listId;
	}

	public String getResult() {
		return result;
	}

	public int getWeight() {
		return weight;
	}

	public String getResultId() {
		return resultId;
	}

	public String getListId() {
		return listId;
	}
}
