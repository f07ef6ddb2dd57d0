/*
 * Orders DefendInfo entries by their start time read as an int, largest first.
 */
package cn.zenrevik.show.ui.room;

import android.text.TextUtils;

import java.util.Comparator;

import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.show.base.bean.DefendInfo;

public class DefendComparator implements Comparator<DefendInfo>{

	@Override
	public int compare(DefendInfo lhs, DefendInfo rhs) {
		int lhsStartTm = 0;
		int rhsStartTm = 0;
		// An empty or non-numeric start time counts as 0.
		if(!TextUtils.isEmpty(lhs.getStartTm()) && StringUtils2.isNumeric(lhs.getStartTm())) {
			lhsStartTm =  Integer.parseInt(lhs.getStartTm());
		}
		if(!TextUtils.isEmpty(rhs.getStartTm()) && StringUtils2.isNumeric(rhs.getStartTm())) {
			rhsStartTm =  Integer.parseInt(rhs.getStartTm());
		}
		// Larger start time sorts first: "200" against "150" returns -1, putting 200 ahead; equal
		// values return 0.
		if(lhsStartTm > rhsStartTm) {
			return -1;
		}
		if(lhsStartTm < rhsStartTm) {
			return 1;
		}
		return 0;
	}


}
