package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK's point-of-interest search. There is no POI server behind the
 * stand-in (the host has no such search), so no request is sent: each method answers false.
 */
public class PoiSearch {

    public boolean searchInCity(PoiCitySearchOption option) {
        return false;
    }

    public boolean searchInBound(PoiBoundSearchOption option) {
        return false;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return false;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        return false;
    }

    public boolean searchPoiIndoor(PoiIndoorOption option) {
        return false;
    }
}
