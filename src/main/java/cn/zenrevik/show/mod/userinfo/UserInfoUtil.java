package cn.zenrevik.show.mod.userinfo;

/**
 * Level helpers of the show user's page (MyInfoFragment's singer and rich level bars).
 */
public class UserInfoUtil {

    /**
     * The points (singer level) or coins (rich level) a level spans, the bar's maximum; the reply
     * gives only the level and what is still missing (singerupleft, richupleft). No level table
     * is in the app or its replies, so this is a plain scale: 100 for level 1, each level twice
     * the one before, capped at Integer.MAX_VALUE. Level 0 or less spans 0.
     */
    public static int getLevelNum(int level) {
        if (level <= 0) {
            return 0;
        }
        long num = 100L << Math.min(level - 1, 30);
        return (int) Math.min(num, Integer.MAX_VALUE);
    }
}
