package cn.zenrevik.base.utils;

/** A wish to hear of new locations from LocationUtils. */
public class LocationListener {

    /** What hears a new location. */
    public interface Callback {
        void onLocationChanged(LocationInfo location);
    }

    public Callback callback;

    /** Whether the listener is dropped after its first location. */
    public boolean removeAfterNotify;
}
