package cn.melvirio.xihihidispatch.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

public final class BMapUtils {

    /**
     * 启动平移动画
     *
     * @param view
     * @param listener
     */
    public static void startTranslateAnim(View view, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        // Two 100 ms steps: ta1 moves the view up by 40% of its own height, then ta2 (offset 100
        // ms so it starts after ta1) moves it down by the same 40%; AnimationSet(true) shares one
        // interpolator, and the net displacement returns to zero.
        AnimationSet as = new AnimationSet(true);
        TranslateAnimation ta1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -0.4f);
        ta1.setDuration(100);

        TranslateAnimation ta2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.4f);
        ta2.setDuration(100);
        ta2.setStartOffset(100);

        // Only ta2 carries the listener, so onAnimationEnd fires after the whole hop (about 200
        // ms), not after the upward half.
        ta2.setAnimationListener(listener);
        as.addAnimation(ta1);
        as.addAnimation(ta2);
        view.startAnimation(as);
    }

    /**
     * 隐藏地图 logo和放大缩小按钮 MapView
     *
     * @param mapView
     */
    public static void hideMapViewLogo(MapView mapView) {
        if (mapView != null) {
            // Index 1 is assumed to hold the logo or zoom view; the instanceof check keeps any
            // other child at that index visible.
            View child = mapView.getChildAt(1);
            if (child != null
                    && (child instanceof ImageView || child instanceof ZoomControls)) {
                child.setVisibility(View.GONE);
            }
            mapView.showScaleControl(false);
            mapView.showZoomControls(false);
        }
    }

    /**
     * 隐藏地图 logo和放大缩小按钮 TextureMapView
     *
     * @param mapView
     */
    public static void hideMapViewLogo(TextureMapView mapView) {
        if (mapView != null) {
            View child = mapView.getChildAt(1);
            if (child != null
                    && (child instanceof ImageView || child instanceof ZoomControls)) {
                child.setVisibility(View.GONE);
            }
            mapView.showScaleControl(false);
            mapView.showZoomControls(false);
        }
    }

    /**
     * 设置我的位置
     *
     * @param baiduMap BaiduMap
     * @param locData  MyLocationData
     */
    public static void setMyLocationData(BaiduMap baiduMap, MyLocationData locData) {
        if (baiduMap == null || locData == null) {
            return;
        }
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setMyLocationData(locData);
    }

    /**
     * 设置自定义定位图标配置并设置我的位置
     *
     * @param baiduMap           BaiduMap
     * @param locationConfig     MyLocationConfiguration
     * @param locData            MyLocationData
     */
    public static void setMyLocationData(BaiduMap baiduMap, MyLocationConfiguration locationConfig, MyLocationData locData) {
        if (baiduMap == null || locationConfig == null || locData == null) {
            return;
        }
        // The configuration is applied before enabling the location layer and pushing the data, so
        // the first drawn fix already uses the custom icon.
        baiduMap.setMyLocationConfigeration(locationConfig);
        setMyLocationData(baiduMap, locData);
    }

    /**
     * 根据经纬度设置获取区域快照（截屏）
     *
     * @param baiduMap BaiduMap
     * @param latLng   LatLng
     * @param width    宽度 像素单位
     * @param height   高度 像素单位
     * @param callback 返回截图结果
     */
    public static void snapshotLatLng(BaiduMap baiduMap, LatLng latLng, int width, int height, BaiduMap.SnapshotReadyCallback callback) {
        // Non-positive sizes are rejected because they would produce an empty or inverted Rect for
        // snapshotScope.
        if (baiduMap == null || latLng == null || width <= 0 || height <= 0 || callback == null) {
            return;
        }
        Projection projection = baiduMap.getProjection();
        if (projection != null) {
            Point point = projection.toScreenLocation(latLng);
            if (point != null) {
                // Integer halves drop odd pixels: width 101 gives x = 50, so the rect is 100 px
                // wide, centred on the projected point. Parts of the rect can fall off-screen when
                // the point is near an edge.
                int x = width / 2;
                int y = height / 2;
                Rect rect = new Rect(point.x - x, point.y - y, point.x + x, point.y + y);
                baiduMap.snapshotScope(rect, callback);
            }
        }
    }

    /**
     * 经纬度 转 地址
     *
     * @param geoCoder GeoCoder
     * @param latLng   LatLng
     */
    public static void searchLatLngToAddress(GeoCoder geoCoder, LatLng latLng) {
        if (geoCoder == null || latLng == null) {
            return;
        }
        ReverseGeoCodeOption geoCodeOption = new ReverseGeoCodeOption().location(latLng);
        geoCoder.reverseGeoCode(geoCodeOption);
    }

    /**
     * 经纬度 转 地址
     *
     * @param geoCoder GeoCoder
     * @param latitude 纬度
     * @param longitude 经度
     */
    public static void searchLatLngToAddress(GeoCoder geoCoder, double latitude, double longitude) {
        searchLatLngToAddress(geoCoder, new LatLng(latitude, longitude));
    }

    /**
     * 经纬度 转 地址
     *
     * @param geoCoder GeoCoder
     * @param latitude 纬度
     * @param longitude 经度
     */
    public static void searchLatLngToAddress(GeoCoder geoCoder, String latitude, String longitude) {
        // Only empty or null strings are filtered; non-numeric text still reaches
        // Double.parseDouble and throws NumberFormatException.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            searchLatLngToAddress(geoCoder, Double.parseDouble(latitude), Double.parseDouble(longitude));
        }
    }

    /**
     * 地址 转 经纬度
     *
     * @param geoCoder GeoCoder
     * @param city     市
     * @param address  地址
     */
    public static void searchAddressToLatLng(GeoCoder geoCoder, String city, String address) {
        if (geoCoder == null || TextUtils.isEmpty(city) || TextUtils.isEmpty(address)) {
            return;
        }
        geoCoder.geocode(new GeoCodeOption().city(city).address(address));
    }

    /**
     * 单个城市 POI 检索
     *
     * @param poiSearch PoiSearch
     * @param city      检索城市 不能为空字符串
     * @param keyword   检索关键字 不能为空字符串
     * @param pageNum   分页编号
     */
    public static void searchInCity(PoiSearch poiSearch, String city, String keyword, int pageNum) {
        if (poiSearch == null || TextUtils.isEmpty(city) || TextUtils.isEmpty(keyword)) {
            return;
        }
        poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword).pageNum(pageNum));
    }

    /**
     * 区域 POI 检索
     *
     * @param poiSearch PoiSearch
     * @param bound     区域
     * @param keyword   检索关键字 不能为空字符串
     * @param pageNum   分页编号
     */
    public static void searchInBound(PoiSearch poiSearch, LatLngBounds bound, String keyword, int pageNum) {
        if (poiSearch == null || bound == null || TextUtils.isEmpty(keyword)) {
            return;
        }
        poiSearch.searchInBound(new PoiBoundSearchOption().bound(bound).keyword(keyword).pageNum(pageNum));
    }

    /**
     * 区域 POI 检索
     *
     * @param poiSearch PoiSearch
     * @param latLng1   区域左下角
     * @param latLng2   区域右上角
     * @param keyword   检索关键字 不能为空字符串
     * @param pageNum   分页编号
     */
    public static void searchInBound(PoiSearch poiSearch, LatLng latLng1, LatLng latLng2, String keyword, int pageNum) {
        if (latLng1 != null && latLng2 != null) {
            // Building the bounds through include() means the two corners need not be given in
            // south-west/north-east order; any two opposite corners produce the same box.
            LatLngBounds bound = new LatLngBounds.Builder().include(latLng1).include(latLng2).build();
            searchInBound(poiSearch, bound, keyword, pageNum);
        }
    }

    /**
     * 区域 POI 检索
     *
     * @param poiSearch PoiSearch
     * @param latitude1 区域左下角 纬度
     * @param longitude1 区域左下角 经度
     * @param latitude2 区域右上角 纬度
     * @param longitude2 区域右上角 经度
     * @param keyword   检索关键字 不能为空字符串
     * @param pageNum   分页编号
     */
    public static void searchInBound(PoiSearch poiSearch, double latitude1, double longitude1, double latitude2, double longitude2, String keyword, int pageNum) {
        // The LatLng objects are always created, so the null check in the caller never rejects
        // them here; only the bound-level checks apply.
        searchInBound(poiSearch, new LatLng(latitude1, longitude1), new LatLng(latitude2, longitude2), keyword, pageNum);
    }

    /**
     * 区域 POI 检索
     *
     * @param poiSearch  PoiSearch
     * @param latitude1  区域左下角 纬度
     * @param longitude1 区域左下角 经度
     * @param latitude2  区域右上角 纬度
     * @param longitude2 区域右上角 经度
     * @param keyword    检索关键字 不能为空字符串
     * @param pageNum    分页编号
     */
    public static void searchInBound(PoiSearch poiSearch, String latitude1, String longitude1, String latitude2, String longitude2, String keyword, int pageNum) {
        // As with the other string overloads, empty coordinates make the call a silent no-op,
        // while malformed ones throw from parseDouble.
        if (!TextUtils.isEmpty(latitude1) && !TextUtils.isEmpty(longitude1)
                && !TextUtils.isEmpty(latitude2) && !TextUtils.isEmpty(longitude2)) {
            searchInBound(poiSearch, Double.parseDouble(latitude1), Double.parseDouble(longitude1), Double.parseDouble(latitude2), Double.parseDouble(longitude2), keyword, pageNum);
        }
    }

    /**
     * 附近搜索
     *
     * @param poiSearch PoiSearch
     * @param latLng    中心位置
     * @param keyword   检索关键字 不能为空字符串
     * @param radius    半径 米 大于 0
     * @param sort      排序类型
     * @param pageNum   分页编号
     */
    public static void searchNearby(PoiSearch poiSearch, LatLng latLng, String keyword, int radius, PoiSortType sort, int pageNum) {
        // radius must be positive and sort non-null; otherwise nothing is sent and no result
        // callback will ever arrive for this request.
        if (poiSearch == null || latLng == null || TextUtils.isEmpty(keyword) || radius <= 0 || sort == null) {
            return;
        }
        poiSearch.searchNearby(new PoiNearbySearchOption().location(latLng).keyword(keyword).radius(radius).sortType(sort).pageNum(pageNum));
    }

    /**
     * 附近搜索
     *
     * @param poiSearch PoiSearch
     * @param latitude  中心位置 纬度
     * @param longitude 中心位置 经度
     * @param keyword   检索关键字 不能为空字符串
     * @param radius    半径 米 大于 0
     * @param sort      排序类型
     * @param pageNum   分页编号
     */
    public static void searchNearby(PoiSearch poiSearch, double latitude, double longitude, String keyword, int radius, PoiSortType sort, int pageNum) {
        searchNearby(poiSearch, new LatLng(latitude, longitude), keyword, radius, sort, pageNum);
    }

    /**
     * 附近搜索
     *
     * @param poiSearch PoiSearch
     * @param latitude  中心位置 纬度
     * @param longitude 中心位置 经度
     * @param keyword   检索关键字 不能为空字符串
     * @param radius    半径 米 大于 0
     * @param sort      排序类型
     * @param pageNum   分页编号
     */
    public static void searchNearby(PoiSearch poiSearch, String latitude, String longitude, String keyword, int radius, PoiSortType sort, int pageNum) {
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            searchNearby(poiSearch, Double.parseDouble(latitude), Double.parseDouble(longitude), keyword, radius, sort, pageNum);
        }
    }

    /**
     * 兴趣点详细信息
     *
     * @param poiSearch PoiSearch
     * @param poiUid    poiUid 兴趣点的 uid，可在其它搜索的结果中获取
     */
    public static void searchPoiDetail(PoiSearch poiSearch, String poiUid) {
        if (poiSearch == null || TextUtils.isEmpty(poiUid)) {
            return;
        }
        poiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(poiUid));
    }

    /**
     * 室内 POI 搜索，每页 10 条
     *
     * @param poiSearch
     * @param bid          楼ID
     * @param wd           搜索关键字 不能为空字符串
     * @param floor        楼层ID
     * @param currentPage  页码
     */
    public static void searchPoiIndoor(PoiSearch poiSearch, String bid, String wd, String floor, int currentPage) {
        if (poiSearch == null || TextUtils.isEmpty(bid) || TextUtils.isEmpty(wd) || TextUtils.isEmpty(floor)) {
            return;
        }
        // Page size is fixed at 10, so currentPage counts pages of 10 indoor results.
        poiSearch.searchPoiIndoor(new PoiIndoorOption().poiIndoorBid(bid).poiIndoorWd(wd).poiFloor(floor).poiCurrentPage(currentPage).poiPageSize(10));
    }

    /**
     * 地址输入联想搜索
     *
     * @param suggestionSearch SuggestionSearch
     * @param city             搜索城市
     * @param keyword          搜索关键字
     * @param latLng           检索中心点
     */
    public void searchSuggestion(SuggestionSearch suggestionSearch, String city, String keyword, LatLng latLng) {
        // Unlike the other search helpers this one and its overloads are instance methods, so they
        // need a BMapUtils instance.
        if (suggestionSearch == null || TextUtils.isEmpty(city) || TextUtils.isEmpty(keyword) || latLng == null) {
            return;
        }
        suggestionSearch.requestSuggestion(new SuggestionSearchOption().city(city).keyword(keyword).location(latLng));
    }

    /**
     * 地址输入联想搜索
     *
     * @param suggestionSearch SuggestionSearch
     * @param city             搜索城市
     * @param keyword          搜索关键字
     * @param latitude         检索中心点 纬度
     * @param longitude        检索中心点 经度
     */
    public void searchSuggestion(SuggestionSearch suggestionSearch, String city, String keyword, double latitude, double longitude) {
        searchSuggestion(suggestionSearch, city, keyword, new LatLng(latitude, longitude));
    }

    /**
     * 地址输入联想搜索
     *
     * @param suggestionSearch
     * @param city             搜索城市
     * @param keyword          搜索关键字
     * @param latitude         检索中心点 纬度
     * @param longitude        检索中心点 经度
     */
    public void searchSuggestion(SuggestionSearch suggestionSearch, String city, String keyword, String latitude, String longitude) {
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            searchSuggestion(suggestionSearch, city, keyword, Double.parseDouble(latitude), Double.parseDouble(longitude));
        }
    }

    /**
     * 获取搜索错误信息
     */
    public static String getSearchErrorMsg(SearchResult sr) {
        // Returns an empty string for a null result or an error value not listed below; callers
        // treat empty as "nothing to show".
        String errorMsg = "";
        if (sr != null) {
            if (sr.error == ERRORNO.AMBIGUOUS_KEYWORD) {
                errorMsg = "检索词有岐义";
            } else if (sr.error == ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                errorMsg = "检索地址有岐义";
            } else if (sr.error == ERRORNO.KEY_ERROR) {
                errorMsg = "key有误";
            } else if (sr.error == ERRORNO.NETWORK_ERROR) {
                errorMsg = "网络错误";
            } else if (sr.error == ERRORNO.NETWORK_TIME_OUT) {
                errorMsg = "网络超时";
            } else if (sr.error == ERRORNO.NO_ERROR) {
                // NO_ERROR also maps to a message, so showErrorToast displays a toast even for a
                // successful search.
                errorMsg = "检索结果正常返回";
            } else if (sr.error == ERRORNO.NOT_SUPPORT_BUS) {
                errorMsg = "该城市不支持公交搜索";
            } else if (sr.error == ERRORNO.NOT_SUPPORT_BUS_2CITY) {
                errorMsg = "不支持跨城市公交";
            } else if (sr.error == ERRORNO.PERMISSION_UNFINISHED) {
                errorMsg = "授权未完成";
            } else if (sr.error == ERRORNO.POIINDOOR_BID_ERROR) {
                errorMsg = "poi室内检索bid错误";
            } else if (sr.error == ERRORNO.POIINDOOR_FLOOR_ERROR) {
                errorMsg = "poi室内检索floor错误";
            } else if (sr.error == ERRORNO.POIINDOOR_SERVER_ERROR) {
                errorMsg = "poi室内检索服务错误";
            } else if (sr.error == ERRORNO.RESULT_NOT_FOUND) {
                errorMsg = "没有找到检索结果";
            } else if (sr.error == ERRORNO.ST_EN_TOO_NEAR) {
                errorMsg = "起终点太近";
            }
        }
        return errorMsg;
    }

    /**
     * 显示搜索错误信息
     *
     * @param context      Context
     * @param searchResult SearchResult
     */
    public static void showErrorToast(Context context, SearchResult searchResult) {
        // context is not checked here; a null searchResult or an unmapped error shows nothing.
        if (searchResult != null) {
            String errorMsg = getSearchErrorMsg(searchResult);
            if (!TextUtils.isEmpty(errorMsg)) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
