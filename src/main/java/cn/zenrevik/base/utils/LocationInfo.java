package cn.zenrevik.base.utils;

/** A located position with the place names found for it. */
public class LocationInfo {

    public double latitude;
    public double longitude;
    public String province;
    public String city;
    public String area;

    public LocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
