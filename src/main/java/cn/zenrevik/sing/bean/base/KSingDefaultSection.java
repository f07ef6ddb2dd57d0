/*
 * A concrete section with no extra data that reports the fixed view type -1000.
 */
package cn.zenrevik.sing.bean.base;

public class KSingDefaultSection extends KSingSection {

    @Override
    public int getViewType() {
        return -1000;
    }
}
