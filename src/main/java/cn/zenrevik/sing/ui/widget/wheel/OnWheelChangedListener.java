package cn.zenrevik.sing.ui.widget.wheel;

/**
 * Told when the current item of a wheel changes, while scrolling as well as after it.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
