package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's result base: error says how the search went (NO_ERROR when it
 * found something). The stand-in searches give NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR (the host's
 * geocoder failed) or PERMISSION_UNFINISHED (SDKInitializer not called); the other values exist for
 * the callers that name them.
 */
public class SearchResult {

    public ERRORNO error;

    public SearchResult() {
    }

    public SearchResult(ERRORNO error) {
        this.error = error;
    }

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_KEYWORD,
        AMBIGUOUS_ROURE_ADDR,
        NOT_SUPPORT_BUS,
        NOT_SUPPORT_BUS_2CITY,
        ST_EN_TOO_NEAR,
        KEY_ERROR,
        NETWORK_ERROR,
        NETWORK_TIME_OUT,
        PERMISSION_UNFINISHED,
        POIINDOOR_BID_ERROR,
        POIINDOOR_FLOOR_ERROR,
        POIINDOOR_SERVER_ERROR
    }
}
