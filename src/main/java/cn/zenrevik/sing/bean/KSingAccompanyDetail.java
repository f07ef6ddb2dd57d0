/*
 * Pairs a sign count with a raw, initially empty list of productions.
 */
package cn.zenrevik.sing.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 伴奏详情
 */
public class KSingAccompanyDetail {
	public int mSignCount;
	
	/**
	 * 伴奏作品
	 */
	public List mProductions = new ArrayList();

}
