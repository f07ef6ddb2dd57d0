package cn.zenrevik.base.bean.vipnew;

import java.util.List;

/** The price rules of an album and what of it the user already bought. */
public class MusicPayInfo {

	/** One price rule. */
	public static class Rule {
		public double price;
	}

	public List<Rule> rules;
	public List purchased;
}
