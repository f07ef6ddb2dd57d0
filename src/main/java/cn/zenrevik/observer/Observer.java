package cn.zenrevik.observer;

/**
 * Marker type for observer list entries; Message2.call() receives each one through ob.
 */
public interface Observer {
}
