package cn.zenrevik.app.core;

/**
 * Implementers are set up by init() and torn down by release().
 */
public interface Lifecycle {
    void init();

    void release();
}
