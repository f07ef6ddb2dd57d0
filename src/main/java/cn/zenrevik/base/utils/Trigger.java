package cn.zenrevik.base.utils;

/**
 * Action run once by a trigger when its condition is met.
 */
public interface Trigger {
    void trigger();
}
