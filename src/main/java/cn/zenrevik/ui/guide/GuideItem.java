/*
 * Describes one guide pager page. The type selects an image page or a bundle page. The image
 * constructor leaves bundleItems null, and the list constructor leaves imageId at 0.
 */
package cn.zenrevik.ui.guide;

import java.util.List;

public class GuideItem
{
    public GuideType type = GuideType.TYPE_GUIDE;
    public int imageId = 0;
    public List bundleItems = null;
    public GuideItem(GuideType type, int imageId) {
        this.type = type;
        this.imageId = imageId;
    }

    public GuideItem(GuideType type, List bundleItems) {
        this.type = type;
        this.bundleItems = bundleItems;
    }

    public enum GuideType
    {
        TYPE_GUIDE,
        TYPE_BUNDLE,
    }
}
