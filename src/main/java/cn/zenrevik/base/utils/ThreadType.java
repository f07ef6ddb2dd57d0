package cn.zenrevik.base.utils;

/**
 * Which pool TaskExecutor runs a task on: NET for network work, NORMAL for local background work,
 * IMMEDIATELY for work that must not wait behind others.
 */
public enum ThreadType {
    NET,
    NORMAL,
    IMMEDIATELY
}
