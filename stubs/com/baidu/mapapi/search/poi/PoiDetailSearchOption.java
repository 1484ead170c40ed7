package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK's request for one point of interest's details.
 */
public class PoiDetailSearchOption {

    String poiUid;

    public PoiDetailSearchOption poiUid(String poiUid) {
        this.poiUid = poiUid;
        return this;
    }
}
