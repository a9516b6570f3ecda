/* Stand-in for the Baidu location SDK's BDLocation, which no registry serves: one fix. */
package com.baidu.location;

/**
 * Keeps only coordinates, city and province, unlike the SDK's fuller BDLocation.
 */
public class BDLocation {
    private final double longitude;
    private final double latitude;
    private final String city;
    private final String province;

    BDLocation(double longitude, double latitude, String city, String province) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.city = city;
        this.province = province;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
