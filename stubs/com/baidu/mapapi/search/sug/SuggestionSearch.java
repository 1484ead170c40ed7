package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu search SDK's address suggestion search. There is no suggestion server
 * behind the stand-in, so no request is sent: it answers false.
 */
public class SuggestionSearch {

    public boolean requestSuggestion(SuggestionSearchOption option) {
        return false;
    }
}
