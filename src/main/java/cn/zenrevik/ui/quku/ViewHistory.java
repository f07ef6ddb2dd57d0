package cn.zenrevik.ui.quku;

import cn.zenrevik.base.bean.quku.RootInfo;

import java.util.LinkedList;

/**
 * The library pages open now, deepest last: each loaded page pushes its data and pops it when it
 * closes or reloads.
 */
public class ViewHistory {

    private static final LinkedList<RootInfo> history = new LinkedList<RootInfo>();

    public static synchronized void push(RootInfo rootInfo) {
        history.addLast(rootInfo);
    }

    /**
     * Removes and returns the deepest page, or null when none is open.
     */
    public static synchronized RootInfo pop() {
        return history.isEmpty() ? null : history.removeLast();
    }

    public static synchronized RootInfo peek() {
        return history.isEmpty() ? null : history.getLast();
    }

    public static synchronized int size() {
        return history.size();
    }
}
