package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK's search inside a building.
 */
public class PoiIndoorOption {

    String bid;
    String wd;
    String floor;
    int currentPage;
    int pageSize;

    public PoiIndoorOption poiIndoorBid(String bid) {
        this.bid = bid;
        return this;
    }

    public PoiIndoorOption poiIndoorWd(String wd) {
        this.wd = wd;
        return this;
    }

    public PoiIndoorOption poiFloor(String floor) {
        this.floor = floor;
        return this;
    }

    public PoiIndoorOption poiCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        return this;
    }

    public PoiIndoorOption poiPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
