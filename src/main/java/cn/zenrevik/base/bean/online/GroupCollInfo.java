package cn.zenrevik.base.bean.online;

/**
 * Adds nothing to SearchSetBase and serves only as a distinct type.
 */
public class GroupCollInfo extends SearchSetBase {
}
