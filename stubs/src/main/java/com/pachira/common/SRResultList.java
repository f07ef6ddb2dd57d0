/*
 * Stand-in for the Pachira (Qianyu) voice search SDK: the recognised alternatives, best first.
 */
package com.pachira.common;

import java.util.ArrayList;

public class SRResultList {
	private final ArrayList<SRResult> results = new ArrayList<SRResult>();

	public void addList(SRResult result) {
		results.add(result);
	}

	public int getSize() {
		return results.size();
	}

	/** The alternative at index, or null past the end. */
	public SRResult getSRResult(int index) {
		return index >= 0 && index < results.size() ? results.get(index) : null;
	}

	public ArrayList<String> getStrings() {
		ArrayList<String> strings = new ArrayList<String>();
		for (SRResult r : results) {
			strings.add(r.getResult());
		}
		return strings;
	}

	public String[] getStringArray() {
		return getStrings().toArray(new String[results.size()]);
	}

	public int[] getWeights() {
		int[] weights = new int[results.size()];
		for (int i = 0; i < weights.length; i++) {
			weights[i] = results.get(i).getWeight();
		}
		return weights;
	}
}
