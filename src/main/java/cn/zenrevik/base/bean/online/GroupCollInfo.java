package cn.zenrevik.base.bean.online;

import java.util.List;

/**
 * A group search set; its children are its contents.
 */
public class GroupCollInfo extends SearchSetBase {

    public List<ContentCollInfo> getContents() {
        return getChildren();
    }
}
