package cn.zenrevik.sing.ui.widget.wheel;

/**
 * Told when a wheel starts scrolling by touch and when it has settled on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
