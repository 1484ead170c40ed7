package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's point-to-address answer: the address parts (empty strings
 * where the host's geocoder gave none), the whole address, the point asked about, and the nearby
 * points of interest (none: the stand-in has no POI server).
 */
public class ReverseGeoCodeResult extends SearchResult {

    private final AddressComponent addressDetail;
    private final String address;
    private final LatLng location;
    private final List<PoiInfo> poiList = new ArrayList<>();

    ReverseGeoCodeResult(ERRORNO error, AddressComponent addressDetail, String address, LatLng location) {
        super(error);
        this.addressDetail = addressDetail;
        this.address = address;
        this.location = location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public static class AddressComponent {

        public String province = "";
        public String city = "";
        public String district = "";
        public String street = "";
        public String streetNumber = "";
    }
}
