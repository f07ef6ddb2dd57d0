package cn.zenrevik.observer;

import cn.zenrevik.base.log2.AppLogger;
import java.util.ArrayList;

// Stack of iteration ranges for nested synchronous notifications
public class MessageManager2 {
    private static int depth = 0;
    private static ArrayList pool = new ArrayList(2);

    static {
        for (int i = 0; i < 2; ++i) {
            pool.add(new MessageRange());
        }
    }

    /**
     * Pushes a range for one dispatch pass. Pool entries are reused by depth, so every acquire
     * needs exactly one matching pop.
     */
    public static MessageRange acquire(int type, int count) {
        MessageRange range;
        // The pool starts with two entries; deeper nesting grows it and is logged.
        if (depth == pool.size()) {
            range = new MessageRange();
            pool.add(range);
            AppLogger.logTrace("ObserverManager",
                    "同步通知嵌套达到" + (depth + 1) + "层");
        } else {
            range = (MessageRange) pool.get(depth);
        }

        range.type = type;
        range.index = 0;
        range.count = count;
        ++depth;
        return range;
    }

    public static void pop() {
        --depth;
    }

    public static void incrementCount(int type) {
        for (int i = 0; i < depth; ++i) {
            MessageRange range = (MessageRange) pool.get(i);
            if (range.type == type) {
                ++range.count;
            }
        }
    }

    /**
     * Removing at or before the current position steps index back, so the increment after call()
     * skips nothing. Example: index 2, remove entry 1, index becomes 1, then 2 reaches the shifted
     * entry.
     */
    public static void decrementCount(int type, int index) {
        for (int i = 0; i < depth; ++i) {
            MessageRange range = (MessageRange) pool.get(i);
            if (range.type == type) {
                --range.count;
                if (index <= range.index) {
                    --range.index;
                }
            }
        }
    }
}
