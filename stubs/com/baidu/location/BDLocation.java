package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix, as LocationClient fills it from the host's last known
 * location: locType 61 for a fix, 62 when there is none; the address parts are empty strings when
 * the host's geocoder gave none. Coordinates are the host's, not converted to Baidu's datum.
 */
public class BDLocation {

    int locType;
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    float radius;
    float speed;
    float direction = -1;
    int satelliteNumber;
    String province = "";
    String city = "";
    String district = "";
    String street = "";
    String streetNumber = "";
    String addrStr = "";

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Speed in km/h. */
    public float getSpeed() {
        return speed;
    }

    /** Bearing in degrees, -1 when unknown. */
    public float getDirection() {
        return direction;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
