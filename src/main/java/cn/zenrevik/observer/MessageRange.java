package cn.zenrevik.observer;

/**
 * Progress of one dispatch pass: observer type, current position and exclusive end.
 */
public final class MessageRange {
    public int type;
    public int index;
    public int count;
}
