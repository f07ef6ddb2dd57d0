/*
 * Sorts singers by online count, highest first. A count that is empty or not numeric on either
 * singer makes both count as 0, so that pair compares equal.
 */
package cn.zenrevik.ui.show.user;

import android.text.TextUtils;

import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.show.base.bean.Singer;

import java.util.Comparator;

public class SingerComparator implements Comparator<Singer> {

	public int compare(Singer b1, Singer b2) {
		int k1 = 0,k2 = 0;
		if(TextUtils.isEmpty(b1.getOnlineCnt())||!StringUtils2.isNumeric(b1.getOnlineCnt())||TextUtils.isEmpty(b2.getOnlineCnt())||!StringUtils2.isNumeric(b2.getOnlineCnt())){
			k1 = 0;
			k2 = 0;
		}
		else{
			// Both counts are known to be numeric here. For example, "12" against "5" gives 12 >
			// 5, so the result is -1 and the first singer is placed ahead.
			k1 = Integer.parseInt(b1.getOnlineCnt());
			k2 = Integer.parseInt(b2.getOnlineCnt());
		}
        if (k1 > k2) { 
            return -1; 
        }else if (k1 < k2) { 
            return 1; 
        }else { 
            return 0; 
        } 
	}
}
