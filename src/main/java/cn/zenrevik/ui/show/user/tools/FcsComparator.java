package cn.zenrevik.ui.show.user.tools;

import android.text.TextUtils;

import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.show.base.bean.FasInfo;

import java.util.Comparator;

/**
 * Sorts followed singers by online count, highest first; a pair where either count is empty or
 * non-numeric compares equal.
 */
public class FcsComparator implements Comparator<FasInfo> {

	public int compare(FasInfo f1, FasInfo f2) {
		String c1 = f1.getOnlinecnt();
		String c2 = f2.getOnlinecnt();
		if (TextUtils.isEmpty(c1) || !StringUtils2.isNumeric(c1) || TextUtils.isEmpty(c2) || !StringUtils2.isNumeric(c2)) {
			return 0;
		}
		int k1 = Integer.parseInt(c1);
		int k2 = Integer.parseInt(c2);
		if (k1 > k2) {
			return -1;
		} else if (k1 < k2) {
			return 1;
		}
		return 0;
	}
}
