/*
 * Static lookups for profile text: a star sign from a month and day, an age label from a
 * birth-date string, and a title string plus a drawable id for a level number. The methods share
 * no state and can be called in any order. getZodiac reads the two private tables, and
 * getLevelInfo builds a fresh map on every call.
 */
package cn.zenrevik.sing.util;

import android.text.TextUtils;

import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.live0.player.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class KSingLevelUtil
{

    /**
     * For each month, the first day that belongs to the next sign. It is indexed by month-1, so
     * its 12 entries cover months 1..12.
     */
    private static final int zodiacDays[] = {
        20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 
        23, 22
    };
    /**
     * Holds 13 names so that zodiacNames[month] exists for month 12. The first and last entries
     * are the same string, so late December wraps back to the sign of early January.
     */
    private static final String zodiacNames[] = {
        "\u6469\u7FAF\u5EA7", "\u6C34\u74F6\u5EA7", "\u53CC\u9C7C\u5EA7", "\u767D\u7F8A\u5EA7", "\u91D1\u725B\u5EA7", "\u53CC\u5B50\u5EA7", "\u5DE8\u87F9\u5EA7", "\u72EE\u5B50\u5EA7", "\u5904\u5973\u5EA7", "\u5929\u79E4\u5EA7", 
        "\u5929\u874E\u5EA7", "\u5C04\u624B\u5EA7", "\u6469\u7FAF\u5EA7"
    };
    /**
     * Eleven titles, in the same order as the titles getLevelInfo assigns to level 0 and then to
     * each pair of levels.
     */
    private static final String levelTitles[] = {
        "\u7EC3\u4E60\u751F", "\u521D\u5165\u6B4C\u575B", "\u6B4C\u575B\u65B0\u79C0", "\u5B9E\u529B\u5531\u5C06", "\u77E5\u540D\u6B4C\u624B", "\u5F53\u7EA2\u6B4C\u661F", "\u8D85\u7EA7\u5076\u50CF", "\u56FD\u6C11\u6B4C\u738B", "\u5929\u7687\u5DE8\u661F", "\u4E50\u575B\u6559\u7236", 
        "\u4E0D\u673D\u4F20\u5947"
    };

    /**
     * month is 1..12 and day the day of the month. Before zodiacDays[month-1] the date belongs to
     * the sign at month-1, otherwise to the sign at month: (1,19) gives zodiacNames[0] and (1,20) gives
     * zodiacNames[1]. Zero or negative input gives "". A month above 12 is outside the tables, and
     * the day has no upper check.
     */
    public static String getZodiac(int month, int day)
    {
        if (month < 1 || day < 1)
            return "";
        // Example: (3,21) is not below zodiacDays[2]=21, so it returns zodiacNames[3], while
        // (3,20) returns zodiacNames[2].
        if (day < zodiacDays[month - 1])
            return zodiacNames[month - 1];
        else
            return zodiacNames[month];
    }

    /**
     * Takes the text before the first '-' as the birth year and returns the current year minus it,
     * followed by a fixed unit suffix and a space. Month and day are ignored, so the age goes up
     * on the first of the year, not on the birthday.
     */
    public static String getAgeText(String s)
    {
        if (TextUtils.isEmpty(s))
            return "";
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // 0 is passed as the fallback to toInt, and a year of 0 or below skips the age.
        int birthYear = StringUtils2.toInt(s.split("-")[0], 0);
        // s is reused for the result. When no positive year was found, a single space comes back,
        // unlike the "" returned for empty input.
        s = " ";
        if (birthYear > 0)
            s = String.format("%s\u5C81 ", new Object[] {
                Integer.valueOf(calendar.get(Calendar.YEAR) - birthYear)
            });
        return s;
    }

    /**
     * Returns a map whose "lev_image" key holds a drawable id as an Integer and whose "lev_des"
     * key holds the title. Level 0 has its own title, and levels 1-2, 3-4 and so on up to 19-20
     * share one title per pair. Negative levels are treated like 0, and levels above 20 get the
     * level-20 title and image.
     */
    public static Map getLevelInfo(int level)
    {
        Map map = new HashMap();
        // Level 20 and every level above it keep this starting image, because neither of those
        // branches assigns another.
        int imageId = R.drawable.ksing_lv20;
        String title = "";
        if (level > 20)
        {
            title = "\u4E0D\u673D\u4F20\u5947";
        } else
        if (level < 0)
        {
            title = "\u7EC3\u4E60\u751F";
            imageId = R.drawable.ksing_lv0;
        } else
        {
            switch (level)
            {
            case 0:
                title = "\u7EC3\u4E60\u751F";
                imageId = R.drawable.ksing_lv0;
                break;

            case 1:
                imageId = R.drawable.ksing_lv1;
                title = "\u521D\u5165\u6B4C\u575B";
                break;

            default:
                imageId = -1;
                break;

            case 2:
                imageId = R.drawable.ksing_lv2;
                title = "\u521D\u5165\u6B4C\u575B";
                break;

            case 3:
                imageId = R.drawable.ksing_lv3;
                title = "\u6B4C\u575B\u65B0\u79C0";
                break;

            case 4:
                imageId = R.drawable.ksing_lv4;
                title = "\u6B4C\u575B\u65B0\u79C0";
                break;

            case 5:
                imageId = R.drawable.ksing_lv5;
                title = "\u5B9E\u529B\u5531\u5C06";
                break;

            case 6:
                imageId = R.drawable.ksing_lv6;
                title = "\u5B9E\u529B\u5531\u5C06";
                break;

            case 7:
                imageId = R.drawable.ksing_lv7;
                title = "\u77E5\u540D\u6B4C\u624B";
                break;

            case 8:
                imageId = R.drawable.ksing_lv8;
                title = "\u77E5\u540D\u6B4C\u624B";
                break;

            case 9:
                imageId = R.drawable.ksing_lv9;
                title = "\u5F53\u7EA2\u6B4C\u661F";
                break;

            case 10:
                imageId = R.drawable.ksing_lv10;
                title = "\u5F53\u7EA2\u6B4C\u661F";
                break;

            case 11:
                imageId = R.drawable.ksing_lv11;
                title = "\u8D85\u7EA7\u5076\u50CF";
                break;

            case 12:
                imageId = R.drawable.ksing_lv12;
                title = "\u8D85\u7EA7\u5076\u50CF";
                break;

            case 13:
                imageId = R.drawable.ksing_lv13;
                title = "\u56FD\u6C11\u6B4C\u738B";
                break;

            case 14:
                imageId = R.drawable.ksing_lv14;
                title = "\u56FD\u6C11\u6B4C\u738B";
                break;

            case 15:
                imageId = R.drawable.ksing_lv15;
                title = "\u5929\u7687\u5DE8\u661F";
                break;

            case 16:
                imageId = R.drawable.ksing_lv16;
                title = "\u5929\u7687\u5DE8\u661F";
                break;

            case 17:
                imageId = R.drawable.ksing_lv17;
                title = "\u4E50\u575B\u6559\u7236";
                break;

            case 18:
                imageId = R.drawable.ksing_lv18;
                title = "\u4E50\u575B\u6559\u7236";
                break;

            case 19:
                imageId = R.drawable.ksing_lv19;
                title = "\u4E0D\u673D\u4F20\u5947";
                break;

            case 20:
                title = "\u4E0D\u673D\u4F20\u5947";
                break;
            }
        }
        map.put("lev_image", Integer.valueOf(imageId));
        map.put("lev_des", title);
        return map;
    }

}
